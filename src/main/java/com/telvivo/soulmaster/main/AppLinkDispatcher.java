/*
 * Holds an activity and a Facebook app-link payload so that, when run, the payload's target URI is
 * passed to that activity's handleDeepLink.
 */
package com.telvivo.soulmaster.main;

import com.facebook.applinks.AppLinkData;

class AppLinkDispatcher implements Runnable {

  final DeepLinkActivity outer;
  final AppLinkData appLinkData;

  AppLinkDispatcher(DeepLinkActivity outer, AppLinkData appLinkData) {
    this.outer = outer;
    this.appLinkData = appLinkData;
  }

  @Override
  public void run() {
    outer.handleDeepLink(appLinkData.getTargetUri());
  }
}
