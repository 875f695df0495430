/*
 * Carries four calls from the game to the service across processes. A client wraps the service's
 * IBinder with Stub.asInterface, which returns the service object itself when it is in the same
 * process and a Proxy otherwise. A Proxy call sends the interface token under a numbered code,
 * then reads an exception header and the result. onTransact checks the token, runs the subclass's
 * method and writes the header and the result, so both sides must keep the same codes and the same
 * order of values.
 */
package com.jalrafen.censored;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The interface WeedService offers the game, in the shape the AIDL tool generates from
 * interface IService { long getTime(); float getGMultiplier(); float getRMultiplier(); void eventFinished(); }
 * The service runs in its own process, so calls go through a Proxy and onTransact.
 */
public interface IService extends IInterface
{
	long getTime() throws RemoteException;
	float getGMultiplier() throws RemoteException;
	float getRMultiplier() throws RemoteException;
	void eventFinished() throws RemoteException;

	public static abstract class Stub extends Binder implements IService
	{
		private static final String DESCRIPTOR = "com.jalrafen.censored.IService";
		/**
		 * The codes are the only link between a Proxy method and its onTransact case. getTime is
		 * FIRST_CALL_TRANSACTION and each later call adds one.
		 */
		static final int TRANSACTION_getTime = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_getGMultiplier = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_getRMultiplier = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_eventFinished = IBinder.FIRST_CALL_TRANSACTION + 3;

		public Stub()
		{
			// Registering under DESCRIPTOR lets queryLocalInterface in asInterface find this
			// object when the caller shares its process.
			this.attachInterface(this, DESCRIPTOR);
		}

		public static IService asInterface(IBinder obj)
		{
			if (obj == null) return null;
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof IService) return (IService) iin;
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder()
		{
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
		{
			switch (code)
			{
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_getTime:
				// Checks the token that call writes first, so a parcel from another interface
				// fails here before any method runs.
				data.enforceInterface(DESCRIPTOR);
				long time = this.getTime();
				// The header comes before the value because the Proxy runs readException before
				// reading the value.
				reply.writeNoException();
				reply.writeLong(time);
				return true;
			case TRANSACTION_getGMultiplier:
				data.enforceInterface(DESCRIPTOR);
				float g = this.getGMultiplier();
				reply.writeNoException();
				reply.writeFloat(g);
				return true;
			case TRANSACTION_getRMultiplier:
				data.enforceInterface(DESCRIPTOR);
				float r = this.getRMultiplier();
				reply.writeNoException();
				reply.writeFloat(r);
				return true;
			case TRANSACTION_eventFinished:
				data.enforceInterface(DESCRIPTOR);
				this.eventFinished();
				reply.writeNoException();
				return true;
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IService
		{
			private IBinder mRemote;

			Proxy(IBinder remote)
			{
				mRemote = remote;
			}

			@Override
			public IBinder asBinder()
			{
				return mRemote;
			}

			private Parcel call(int code, Parcel reply) throws RemoteException
			{
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// Flags 0 make this a two-way call, so transact returns only once the service
					// has filled reply.
					mRemote.transact(code, data, reply, 0);
					// Rethrows any exception the service wrote into the header, so a value is only
					// read from a reply that succeeded.
					reply.readException();
				} finally {
					// Only data is recycled here. reply belongs to the caller, which reads it and
					// then recycles it.
					data.recycle();
				}
				return reply;
			}

			@Override
			public long getTime() throws RemoteException
			{
				Parcel reply = Parcel.obtain();
				try { return call(TRANSACTION_getTime, reply).readLong(); } finally { reply.recycle(); }
			}

			@Override
			public float getGMultiplier() throws RemoteException
			{
				Parcel reply = Parcel.obtain();
				try { return call(TRANSACTION_getGMultiplier, reply).readFloat(); } finally { reply.recycle(); }
			}

			@Override
			public float getRMultiplier() throws RemoteException
			{
				Parcel reply = Parcel.obtain();
				try { return call(TRANSACTION_getRMultiplier, reply).readFloat(); } finally { reply.recycle(); }
			}

			@Override
			public void eventFinished() throws RemoteException
			{
				Parcel reply = Parcel.obtain();
				try { call(TRANSACTION_eventFinished, reply); } finally { reply.recycle(); }
			}
		}
	}
}
