package com.obrivio.impl;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obrivio.impl.core.AdClickCache;
import com.obrivio.impl.core.DisplayUtils;
import com.obrivio.impl.offer.ClickRecord;
import com.obrivio.impl.stats.StatisticsReporter;

/**
 * When a package is installed within the time a click on its ad is kept, reports that click's
 * install callback address.
 */
final class CoreReceiverModule extends ReceiverModule {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) && intent.getData() != null) {
			AdClickCache.getInstance(context);
			ClickRecord click = AdClickCache.getClick(intent.getData().getSchemeSpecificPart());
			if (click != null && !click.isExpired() && !TextUtils.isEmpty(click.installCallbackUrl)) {
				StatisticsReporter.getInstance(context).report(DisplayUtils.buildStatUrl(context,
						click.installCallbackUrl, click.placementId, click.oid, click.campId).toString());
			}
		}
	}
}
