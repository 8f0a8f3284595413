// Stand-in for MobFox's AdListener: the callbacks a MobFox AdView makes.
package com.adsdk.sdk;

public interface AdListener {
	void adClicked();

	void adClosed(Ad ad, boolean completed);

	void adLoadSucceeded(Ad ad);

	void adShown(Ad ad, boolean succeeded);

	void noAdFound();
}
