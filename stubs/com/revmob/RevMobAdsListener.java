// Stand-in for the RevMob ad SDK's listener; the stand-in RevMob never calls it.
package com.revmob;

public interface RevMobAdsListener {
	void onRevMobAdReceived();

	void onRevMobAdNotReceived(String message);

	void onRevMobAdDismiss();

	void onRevMobAdClicked();

	void onRevMobAdDisplayed();

	void onRevMobEulaIsShown();

	void onRevMobEulaWasAcceptedAndDismissed();

	void onRevMobEulaWasRejected();

	void onRevMobSessionIsStarted();

	void onRevMobSessionNotStarted(String reason);
}
