/*
 * Builds and animates the bank panel: a dimmed full-screen backdrop plus a background sprite
 * holding a title, a close button, four in-app purchase buttons and four offer or social buttons.
 * The scene graph is built only once, on the first onLoadLayer, guarded by mHasLoaded. onShowLayer
 * waits a few frames and then slides the panel in, and onHideLayer slides it out. When the
 * slide-out finishes, the shared listener tears down the panel sprite on the update thread and
 * asks SceneManager to hide the layer. Purchases and offer walls go through OfferManager, and the
 * Facebook button's state depends on the useFB preference and the "liked" achievement in the
 * database.
 */
package com.obvetro.layersUI;

import android.graphics.Color;

import com.obvetro.achievements.AchievementManager;
import com.obvetro.buttons.GrowSmallButton;
import com.obvetro.buttons.TileButton;
import com.obvetro.layers.ManagedLayer;
import com.obvetro.managers.DatabaseManager;
import com.obvetro.managers.FacebookManager;
import com.obvetro.managers.GameManager;
import com.obvetro.managers.ResourceManager;
import com.obvetro.managers.SFXManager;
import com.obvetro.managers.SceneManager;
import com.obvetro.utils.OfferManager;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.util.modifier.IModifier;

public class BankLayer extends ManagedLayer {
	/**
	 * Created eagerly when the class is first used, so ResourceManager's camera sizes, its
	 * activity and the "bgr.png" entry in uiMap must already exist, because the field initializers
	 * below read them during construction.
	 */
	private static final BankLayer INSTANCE = new BankLayer();
	/**
	 * Static panel sprite that the title and every button are attached to; onLoadLayer assigns it
	 * and the slide-out listener disposes it.
	 */
	private static Sprite mBGR;
	private static final float mCameraWidth = ResourceManager.getInstance().cameraWidth;
	
	GrowSmallButton facebookButton; 
	GrowSmallButton inAppButton1, inAppButton2, inAppButton3, inAppButton4, 
					sponsorPayButton, metapsButton, 
					rateUsButton; 
	
	public static BankLayer getInstance() { return INSTANCE; }
	
    /**
     * Runs when slideOut completes. Clearing, detaching and disposing the sprite are posted to the
     * update thread so they do not run inside the sprite's own modifier callback, while the layer
     * hide and the tutorial check run directly in the callback.
     */
    IEntityModifier.IEntityModifierListener listener = new IEntityModifier.IEntityModifierListener()
	   	{
	   		@Override
	   		public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) { };

	   		@Override
	   		public void onModifierFinished (final IModifier<IEntity> pModifier, final IEntity pItem) 
	   		{ 
				ResourceManager.getEngine().runOnUpdateThread (new Runnable()
				{
					@Override
					public void run() {
						mBGR.clearEntityModifiers();
						mBGR.detachChildren();
						mBGR.dispose();
					}
				});
				SceneManager.getInstance().hideLayer();  
				AchievementManager.getInstance().tutorialCheck(8);
	   		} 
	   	};
    
    /**
     * Moves the panel's y from 0 to the vertical camera centre (half the camera height offset by
     * cameraBottom) over half a second; onShowLayer registers it.
     */
    MoveYModifier slideIn = new MoveYModifier(0.5f, 0, ResourceManager.getInstance().cameraHeight / 2 + ResourceManager.getInstance().cameraBottom);
    /**
     * Moves y from half the bgr.png height down to minus that value in 0.3 s, then fires the
     * listener above; with a 600-pixel texture, for example, y goes from 300 to -300.
     */
    MoveYModifier slideOut = new MoveYModifier(0.3f, ResourceManager.uiMap.get("bgr.png").getHeight()/2, -(ResourceManager.uiMap.get("bgr.png").getHeight()/2), listener);
    
    /**
     * Taken once at construction from the activity; the Facebook button and disableButtons read
     * the "liked" achievement from it.
     */
    DatabaseManager mDB = ResourceManager.getActivity().mDB;
    
    @Override
    public void onLoadLayer() 
    {
		// The music change and the bank sound run on every load, outside the mHasLoaded guard,
		// while the entities below are created only once.
		SFXManager.musicInBGR();
		SFXManager.playSFX(SFXManager.mBankUI, false);

    	if (!mHasLoaded)
    	{
    		mHasLoaded = true;
        	final float cameraWidth = ResourceManager.getInstance().cameraWidth;
        	final float cameraHeight = ResourceManager.getInstance().cameraHeight;
    		// Full-camera rectangle placed at the camera centre, because AndEngine positions
    		// entities by their centre; black at 50% alpha dims whatever lies behind the panel.
    		Rectangle fadableBGRect = new Rectangle(cameraWidth/2, cameraHeight/2, cameraWidth, cameraHeight, ResourceManager.getActivity().getVertexBufferObjectManager());
	    	fadableBGRect.setColor(0.0f, 0.0f, 0.0f, 0.5f);
	    	attachChild(fadableBGRect);
	    	
        	mBGR = 
        	new Sprite(
        			0.0f, 
        			0.0f, 
        			ResourceManager.uiMap.get("bgr.png"), 
        			ResourceManager.getActivity().getVertexBufferObjectManager());
            // Starts outside the camera at y = -height; slideIn later sets y from its own start
            // value.
            mBGR.setPosition(mCameraWidth/2, -mBGR.getHeight());
	    	
           	final Sprite titleSprite = 
           	new Sprite(
           			mBGR.getWidth()/2, 
           			mBGR.getHeight() - 70.0f*ResourceManager.mScale, 
           			ResourceManager.uiMap.get("banktitle.png"), 
           			ResourceManager.getActivity().getVertexBufferObjectManager());
        	mBGR.attachChild(titleSprite);
        	
        	// Close calls onHideLayer on whatever layer SceneManager reports as current, which for
        	// this layer registers slideOut.
        	TileButton mClose = new TileButton(0.0f, 0.0f, ResourceManager.uiMap.get("close.png") ) {
        		@Override
        		public void onClick() { 
        			SceneManager.getInstance().mCurrentLayer.onHideLayer();
        		}
        	};
        	mClose.setPosition(mBGR.getWidth() - mClose.getWidth(), mBGR.getHeight() - 55.0f * ResourceManager.mScale);
        	registerTouchArea(mClose);
        	mBGR.attachChild(mClose);        	
        	
        	// Both offer walls are refreshed before the buttons that open them are created.
        	OfferManager m = OfferManager.getInstance();
			m.refreshMetaps();
			m.refreshSponsorPay();
			addButtons();
        	
        	attachChild(mBGR);
    	}
    }
    
    @Override
    public void onShowLayer() 
    { 
    	// wait a few frames before starting the slide-in
    	mBGR.registerUpdateHandler(new IUpdateHandler()
    	{
    		int counter = 0;
			@Override
			public void reset() { }

			@Override
			public void onUpdate(float pSecondsElapsed) 
			{
				counter ++;
				if (counter > 2) {
					mBGR.registerEntityModifier(slideIn);
		    		mBGR.unregisterUpdateHandler(this);
				}
			}
    	});
    }
    
    @Override
    public void onUnloadLayer() { }

    @Override
    public void onHideLayer()
    {
    	// Only starts the animation; the hide and the disposal happen in the listener once
    	// slideOut finishes.
    	mBGR.registerEntityModifier(slideOut);
    }
	/**
	 * The numbers passed here only set the displayed joint counts; what each button buys is fixed
	 * by its key in purchaseJoints. The purchase row sits at y = 288 and the offer and social row
	 * at y = 155, both sharing the x columns 155, 315, 474 and 635, all times mScale.
	 * disableButtons runs last because it needs facebookButton to exist.
	 */
	private void addButtons() {
        addInAppButton1(100);
        addInAppButton2(420);
        addInAppButton3(5000);
        addInAppButton4(99999);
		addMetapsButton();
		addLikeButton();
		addInviteButton();
		addSponsorPayButton();
		disableButtons();
	}
	/**
	 * Button for purchase key "one"; the price label reads the preferences entry with the same key
	 * and shows "$1.99" when none is stored. The purchase call runs on the Android UI thread
	 * through runOnUiThread, not on the thread that delivers the click.
	 */
	private void addInAppButton1(int joints) {
		GrowSmallButton inAppButton = new GrowSmallButton(0.0f, 0.0f, ResourceManager.uiMap.get("bjoints.png")) {
			@Override
			public void onClick() { ResourceManager.getActivity().runOnUiThread(new Runnable() { @Override public void run() { OfferManager.getInstance().purchaseJoints("one"); } }); } };
        Text jointTxt = new Text(0.0f, 0.0f, ResourceManager.BigFont, String.valueOf(joints), ResourceManager.getActivity().getVertexBufferObjectManager());
        // The count label sits at 55% of the button width in the upper part; the gold price label
        // is centred lower and is shrunk by scaleText when too wide.
        jointTxt.setPosition(inAppButton.getWidth()*0.55f, 57.0f*ResourceManager.mScale);
        inAppButton.attachChild(jointTxt);
        Text priceTxt = new Text(0.0f, 0.0f, ResourceManager.BigFont, ResourceManager.getInstance().prefs.getString("one", "$1.99"), ResourceManager.getActivity().getVertexBufferObjectManager());
        priceTxt.setPosition(inAppButton.getWidth()/2, 27.0f*ResourceManager.mScale);
        priceTxt.setColor(Color.parseColor("#ffcc33"));
        scaleText(priceTxt);
        inAppButton.attachChild(priceTxt);
        mBGR.attachChild(inAppButton);
        inAppButton.setPosition(155.0f*ResourceManager.mScale, 288.0f*ResourceManager.mScale);
        registerTouchArea(inAppButton);
	}
	/**
	 * Same layout as addInAppButton1, for key "two" with default price "$4.99", in the second
	 * column.
	 */
	private void addInAppButton2(int joints) {
		GrowSmallButton inAppButton = new GrowSmallButton(0.0f, 0.0f, ResourceManager.uiMap.get("bjoints.png")) {
			@Override
			public void onClick() { ResourceManager.getActivity().runOnUiThread(new Runnable() { @Override public void run() { OfferManager.getInstance().purchaseJoints("two"); } }); } };
        Text jointTxt = new Text(0.0f, 0.0f, ResourceManager.BigFont, String.valueOf(joints), ResourceManager.getActivity().getVertexBufferObjectManager());
        jointTxt.setPosition(inAppButton.getWidth()*0.55f, 57.0f*ResourceManager.mScale);
        inAppButton.attachChild(jointTxt);
        Text priceTxt = new Text(0.0f, 0.0f, ResourceManager.BigFont, ResourceManager.getInstance().prefs.getString("two", "$4.99"), ResourceManager.getActivity().getVertexBufferObjectManager());
        priceTxt.setPosition(inAppButton.getWidth()/2, 27.0f*ResourceManager.mScale);
        priceTxt.setColor(Color.parseColor("#ffcc33"));
        scaleText(priceTxt);
        inAppButton.attachChild(priceTxt);
        mBGR.attachChild(inAppButton);
        inAppButton.setPosition(315.0f*ResourceManager.mScale, 288.0f*ResourceManager.mScale);
        registerTouchArea(inAppButton);
	}
	/**
	 * Same layout as addInAppButton1, for key "three" with default price "$19.99", in the third
	 * column.
	 */
	private void addInAppButton3(int joints) {
		GrowSmallButton inAppButton = new GrowSmallButton(0.0f, 0.0f, ResourceManager.uiMap.get("bjoints.png")) {
			@Override
			public void onClick() { ResourceManager.getActivity().runOnUiThread(new Runnable() { @Override public void run() { OfferManager.getInstance().purchaseJoints("three"); } }); } };
        Text jointTxt = new Text(0.0f, 0.0f, ResourceManager.BigFont, String.valueOf(joints), ResourceManager.getActivity().getVertexBufferObjectManager());
        jointTxt.setPosition(inAppButton.getWidth()*0.55f, 57.0f*ResourceManager.mScale);
        inAppButton.attachChild(jointTxt);
        Text priceTxt = new Text(0.0f, 0.0f, ResourceManager.BigFont, ResourceManager.getInstance().prefs.getString("three", "$19.99"), ResourceManager.getActivity().getVertexBufferObjectManager());
        priceTxt.setPosition(inAppButton.getWidth()/2, 27.0f*ResourceManager.mScale);
        priceTxt.setColor(Color.parseColor("#ffcc33"));
        scaleText(priceTxt);
        inAppButton.attachChild(priceTxt);
        mBGR.attachChild(inAppButton);
        inAppButton.setPosition(474.0f*ResourceManager.mScale, 288.0f*ResourceManager.mScale);
        registerTouchArea(inAppButton);
	}
	/**
	 * Same layout as addInAppButton1, for key "four" with default price "$99.99", in the fourth
	 * column.
	 */
	private void addInAppButton4(int joints) {
		GrowSmallButton inAppButton = new GrowSmallButton(0.0f, 0.0f, ResourceManager.uiMap.get("bjoints.png")) {
			@Override
			public void onClick() { ResourceManager.getActivity().runOnUiThread(new Runnable() { @Override public void run() { OfferManager.getInstance().purchaseJoints("four"); } }); } };
        Text jointTxt = new Text(0.0f, 0.0f, ResourceManager.BigFont, String.valueOf(joints), ResourceManager.getActivity().getVertexBufferObjectManager());
        jointTxt.setPosition(inAppButton.getWidth()*0.55f, 57.0f*ResourceManager.mScale);
        inAppButton.attachChild(jointTxt);
        Text priceTxt = new Text(0.0f, 0.0f, ResourceManager.BigFont, ResourceManager.getInstance().prefs.getString("four", "$99.99"), ResourceManager.getActivity().getVertexBufferObjectManager());
        priceTxt.setPosition(inAppButton.getWidth()/2, 27.0f*ResourceManager.mScale);
        priceTxt.setColor(Color.parseColor("#ffcc33"));
        scaleText(priceTxt);
        inAppButton.attachChild(priceTxt);
        mBGR.attachChild(inAppButton);
        inAppButton.setPosition(635.0f*ResourceManager.mScale, 288.0f*ResourceManager.mScale);
        registerTouchArea(inAppButton);
	}
	
	private void addMetapsButton() {
		// Opens the Metaps offer wall directly from the click handler, with no thread switch.
		metapsButton = new GrowSmallButton(0.0f, 0.0f, ResourceManager.uiMap.get("bmetaps.png")) {
			@Override
			public void onClick() 
			{ 
				OfferManager.getInstance().showMetapsOfferWall();
			} };
        metapsButton.setPosition(315.0f*ResourceManager.mScale, 155.0f*ResourceManager.mScale);
        this.mBGR.attachChild(metapsButton);
        registerTouchArea(metapsButton);
	}
	
	private void addLikeButton() {
		facebookButton = new GrowSmallButton(0.0f, 0.0f, ResourceManager.uiMap.get("blikeus.png")) {
			@Override
			public void onClick() 
			{ 
				// Acts only while the "liked" achievement is missing. The layer is hidden first;
				// then Facebook is launched if the useFB preference is set, otherwise the Facebook
				// login flow starts, each followed by a toast.
				if (!mDB.isAchieved("liked"))
				{
					SceneManager.getInstance().mCurrentLayer.onHideLayer();
					if (ResourceManager.getInstance().prefs.getBoolean("useFB", false))
					{
						FacebookManager.getInstance().launchFacebook(); 
						GameManager.showToast("Press the Like Button, man!");
					}
					else
					{
						FacebookManager.getInstance().facebookLogin();
						GameManager.showToast("Enable Facebook Login first, man!");
					}
				}
				else
					GameManager.showToast("You already got your Facebook joints, man...");
			} };
        // Fixed reward label anchored at its left edge (anchor x 0), so the text extends
        // rightwards from just left of the button centre.
        Text jointTxt = new Text(0.0f, 0.0f, ResourceManager.BigFont, "15", ResourceManager.getActivity().getVertexBufferObjectManager());
        jointTxt.setAnchorCenterX(0);
        jointTxt.setScale(0.9f);
        jointTxt.setPosition(facebookButton.getWidth()/2 - 5.0f*ResourceManager.mScale, 32.0f*ResourceManager.mScale);
        facebookButton.attachChild(jointTxt);
        this.mBGR.attachChild(facebookButton);
        facebookButton.setPosition(635.0f*ResourceManager.mScale, 155.0f*ResourceManager.mScale);
        registerTouchArea(facebookButton);
	}
	
	private void addInviteButton() {
		// A click shows a newly constructed TrophyLayer through SceneManager with the flags false,
		// false, true.
		rateUsButton = new GrowSmallButton(0.0f, 0.0f, ResourceManager.uiMap.get("brateus.png")) {
			@Override
			public void onClick() 
			{ 
				SceneManager.getInstance().showLayer(new TrophyLayer(), false, false, true);
			} };
        this.mBGR.attachChild(rateUsButton);
        rateUsButton.setPosition(155.0f*ResourceManager.mScale, 155.0f*ResourceManager.mScale);
        registerTouchArea(rateUsButton);
	}

	private void addSponsorPayButton() {
		// Opens the SponsorPay offer wall directly from the click handler, like the Metaps button.
		sponsorPayButton = new GrowSmallButton(0.0f, 0.0f, ResourceManager.uiMap.get("bsponsorpay.png")) {
			@Override
			public void onClick() 
			{ 
				OfferManager.getInstance().showSponsorPayOfferWall();
			} };
        sponsorPayButton.setPosition(474.0f*ResourceManager.mScale, 155.0f*ResourceManager.mScale);
        this.mBGR.attachChild(sponsorPayButton);
        registerTouchArea(sponsorPayButton);
	}
	
    /**
     * Shrinks a label to fit half the bjoints.png texture width by uniform scaling: a 200-pixel
     * texture gives a 100-pixel limit, so a 150-pixel price is scaled by 100/150 ≈ 0.67, while
     * narrower text keeps its scale.
     */
    private void scaleText(Text txt) 
    {
    	float buttonWidth = ResourceManager.uiMap.get("bjoints.png").getWidth()*0.5f;
    	if ( txt.getWidth() > buttonWidth)
		txt.setScale( buttonWidth/ txt.getWidth());
    }
    
    /**
     * Acts only when the useFB preference is true. If the like is already achieved, the Facebook
     * button is disabled and hidden; otherwise FacebookManager.facebookLiked runs on the UI
     * thread. When useFB is false, the button stays as created.
     */
    private void disableButtons()
    {
    	if (ResourceManager.getInstance().prefs.getBoolean("useFB", false) )
    	{   
    		if (mDB.isAchieved("liked")) { facebookButton.setEnabled(false); facebookButton.setVisible(false);}
    		else 
    			ResourceManager.getActivity().runOnUiThread(new Runnable() { @Override public void run() { FacebookManager.getInstance().facebookLiked(); } });
    	}
    }
}
