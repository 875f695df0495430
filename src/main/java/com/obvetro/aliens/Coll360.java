/*
 * Angle helpers on rotations in degrees that treat the 0/360 boundary as continuous.
 */
package com.obvetro.aliens;

import org.andengine.entity.Entity;

public class Coll360 {
	

	/**
	 * Checks whether the follower lies strictly inside target ± proximity, wrapping past 360 or
	 * below 0. A target of 358 with proximity 6.5 accepts angles above 351.5 or below 4.5.
	 */
	public static boolean collidesWith(Entity follow, Entity target, float proximity) {
		float pos1 = follow.getRotation();
		float minPos = (target.getRotation()-proximity);
		float maxPos = (target.getRotation()+proximity);
		
		if(maxPos > 360) return (pos1 < maxPos % 360 || pos1 > minPos);
		if(minPos < 0) return (pos1 < maxPos || pos1 > 360 + minPos);
		return(pos1 < maxPos && pos1 > minPos);

	}
	
	public static boolean shouldReverse(Entity follow, Entity target) {
		// Returns false when the target is up to 180 degrees ahead or more than 180 behind. A
		// follower at 350 and target at 10 give -340, so the result is false.
		float distance = target.getRotation() - follow.getRotation();
		return !((distance <= 180 && distance > 0) || (distance < -180));
	}
	
	public static boolean shouldReverseUFO(float destinationAngle) {
		return !(-destinationAngle < -180);
	}
	
	public static boolean angleCloseBy(float follower, float target, float proximity) {
		float pos1 = follower;
		float minPos = (target - proximity);
		float maxPos = (target + proximity);
		
		if(maxPos > 360) return (pos1 < maxPos % 360 || pos1 > minPos);
		if(minPos < 0) return (pos1 < maxPos || pos1 > 360 + minPos);
		return(pos1 < maxPos && pos1 > minPos);

	}
}
