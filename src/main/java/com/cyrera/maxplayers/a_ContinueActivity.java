/*
 * Shows a full-screen start screen that loads a banner and a native ad when it is created, and
 * turns each button tap into an ad-gated navigation. onCreate sets up the window, then ID_Binding
 * finds the views, starts the ads SDK and loads both ads, and Click_Event attaches the listeners.
 * The start and rate taps each build a fresh interstitial, show it as soon as it loads, and go on
 * to the home screen or the store page once it closes or fails. The fields that hold the ads are
 * shared with onDestroy, which releases whichever of them exist. Back is routed to a confirm
 * dialog.
 */
package com.cyrera.maxplayers;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.cyrera.maxplayers.PlayerActivities.a_HomeActivity;

import java.util.ArrayList;
import java.util.List;

public class a_ContinueActivity extends AppCompatActivity {
    /**
     * Holds the inflated native ad view. Each inflateAd call replaces this reference, while
     * earlier copies stay in the container.
     */
    LinearLayout adView;
    AdView bannerAdView;
    private LinearLayout adView1;
    /**
     * Each start or rate tap overwrites this field, so onDestroy destroys only the last
     * interstitial held here.
     */
    InterstitialAd interstitialAd;
    InterstitialAdListener interstitialAdListener;
    NativeAdLayout nativeAdLayout;
    private NativeAd nativeAd;
    /**
     * Created as a field while the activity is built on the main thread, so the posted runnables
     * below run on the UI thread, where the ad objects and startActivity are used.
     */
    Handler handler = new Handler();
    private ImageView iv_more, rl_about_us, iv_start, rl_language, rl_privacy_policy, iv_rate, rl_setting, rl_share;
    private static final String TAG = "MainActivity";
    public static boolean isTime = false;


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // It must run before setContentView, or the window rejects the feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Setting this flag on the window hides the status bar for this screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_continue);
        // Views must be bound before Click_Event, which dereferences iv_start, iv_rate and
        // iv_more; swapping these two calls would throw a NullPointerException.
        ID_Binding();
        Click_Event();

    }

    private void ID_Binding() {

        iv_start=findViewById(R.id.ivStart);
        iv_rate=findViewById(R.id.iv_rate);
        iv_more=findViewById(R.id.iv_More);

        nativeAdLayout = findViewById(R.id.native_ad_container);

        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
        // The SDK is initialized before any ad object below is created.
        AudienceNetworkAds.initialize(this);
        // The placement id comes from string resources. The banner is 50 dp tall and is added to
        // the banner container before it loads, so it appears there once it is filled.
        this.bannerAdView = new AdView(this, getResources().getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
        ((LinearLayout) findViewById(R.id.banner_container)).addView(this.bannerAdView);
        this.bannerAdView.loadAd();
        // The native ad is requested last; its view is built only when its onAdLoaded fires.
        loadNativeAd();

    }

    private void Click_Event() {


        iv_start.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The load is posted 100 ms later instead of running inside onClick. A fresh
                // interstitial and listener replace the previous ones on every tap.
                a_ContinueActivity.this.handler.postDelayed(new Runnable() {
                    public void run() {
                        a_ContinueActivity.this.interstitialAd = new InterstitialAd(a_ContinueActivity.this.getApplicationContext(), a_ContinueActivity.this.getResources().getString(R.string.fb_inter));
                        a_ContinueActivity.this.interstitialAdListener = new InterstitialAdListener() {
                            public void onAdClicked(Ad ad) {
                            }

                            public void onLoggingImpression(Ad ad) {
                            }

                            public void onInterstitialDisplayed(Ad ad) {
                            }

                            // Home is opened only after the user closes the ad. This activity
                            // finishes, so back from Home does not return here, and the ad of a
                            // second tap opens no second Home.
                            public void onInterstitialDismissed(Ad ad) {
                                if (!a_ContinueActivity.this.isFinishing()) {
                                    a_ContinueActivity.this.startActivity(new Intent(a_ContinueActivity.this, a_HomeActivity.class));
                                    a_ContinueActivity.this.finish();
                                }
                            }

                            // A failed load or show takes the same path as dismissal, so the user
                            // still reaches the home screen without seeing an ad.
                            public void onError(Ad ad, AdError adError) {
                                if (!a_ContinueActivity.this.isFinishing()) {
                                    a_ContinueActivity.this.startActivity(new Intent(a_ContinueActivity.this, a_HomeActivity.class));
                                    a_ContinueActivity.this.finish();
                                }
                            }

                            // The ad is shown the moment it loads; an exception from show is
                            // printed and not rethrown.
                            public void onAdLoaded(Ad ad) {
                                try {
                                    a_ContinueActivity.this.interstitialAd.show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        // The listener is attached through this load's config, so the callbacks
                        // above belong to this one load.
                        a_ContinueActivity.this.interstitialAd.loadAd(a_ContinueActivity.this.interstitialAd.buildLoadAdConfig().withAdListener(a_ContinueActivity.this.interstitialAdListener).build());
                    }
                }, 100);
            }
        });

        iv_rate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Follows the same flow as the start button but with a 50 ms delay. Here both
                // dismissal and error open the app's own store page, built from getPackageName(),
                // and this activity stays open.
                a_ContinueActivity.this.handler.postDelayed(new Runnable() {
                    public void run() {
                        a_ContinueActivity.this.interstitialAd = new InterstitialAd(a_ContinueActivity.this.getApplicationContext(), a_ContinueActivity.this.getResources().getString(R.string.fb_inter));
                        a_ContinueActivity.this.interstitialAdListener = new InterstitialAdListener() {
                            public void onAdClicked(Ad ad) {
                            }

                            public void onLoggingImpression(Ad ad) {
                            }

                            public void onInterstitialDisplayed(Ad ad) {
                            }

                            public void onInterstitialDismissed(Ad ad) {
                                a_ContinueActivity.this.gotoStore("https://play.google.com/store/apps/details?id=" + a_ContinueActivity.this.getPackageName());
                            }

                            public void onError(Ad ad, AdError adError) {
                                a_ContinueActivity.this.gotoStore("https://play.google.com/store/apps/details?id=" + a_ContinueActivity.this.getPackageName());
                            }

                            public void onAdLoaded(Ad ad) {
                                try {
                                    a_ContinueActivity.this.interstitialAd.show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        a_ContinueActivity.this.interstitialAd.loadAd(a_ContinueActivity.this.interstitialAd.buildLoadAdConfig().withAdListener(a_ContinueActivity.this.interstitialAdListener).build());
                    }
                }, 50);
            }
        });

        iv_more.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Through gotoStore, so a missing handler for the morefrd URL shows the toast.
                a_ContinueActivity.this.gotoStore(a_ContinueActivity.this.getResources().getString(R.string.morefrd));
            }
        });
    }

    /**
     * Opens any URL with ACTION_VIEW. When no installed app can handle it,
     * ActivityNotFoundException is caught and a long toast is shown instead of crashing.
     */
    public void gotoStore(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException unused) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Back never finishes the activity directly; it only opens the confirm dialog.
     */
    public void onBackPressed() {
        showExitDialog();
    }

    public void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirm Exit..!!!");
        builder.setMessage("Are you sure you want to exit?");
        // The dialog is not cancelable, so back or an outside tap cannot dismiss it; only YES or
        // NO closes it.
        builder.setCancelable(false);
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                // Finishing ends this screen, and onDestroy then releases the ads.
                a_ContinueActivity.this.finish();
            }
        });
        builder.setNeutralButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                // NO only closes the dialog and leaves the activity as it was.
                dialogInterface.cancel();
            }
        });
        builder.create().show();
    }

    private void loadNativeAd() {
        // Kept in a field so that onAdLoaded can compare it with the loaded ad and onDestroy can
        // release it.
        this.nativeAd = new NativeAd(this, getResources().getString(R.string.fb_native));
        NativeAdListener listener = new NativeAdListener() {
            public void onLoggingImpression(Ad ad) {
            }

            public void onMediaDownloaded(Ad ad) {
            }

            // A failed load is ignored, so the native container stays empty.
            public void onError(Ad ad, AdError adError) {
            }

            public void onAdClicked(Ad ad) {
            }

            public void onAdLoaded(Ad ad) {
                // The identity check skips any loaded callback whose ad is not the one held in the
                // field, such as a stale ad after the field was replaced.
                if (a_ContinueActivity.this.nativeAd != null && a_ContinueActivity.this.nativeAd == ad) {
                    a_ContinueActivity.this.inflateAd(a_ContinueActivity.this.nativeAd);
                }
            }
        };
        this.nativeAd.loadAd(this.nativeAd.buildLoadAdConfig().withAdListener(listener).build());
    }

    private void inflateAd(NativeAd ad) {
        // Clears any interaction registration from an earlier view before the ad is bound to the
        // new one at the end of this method.
        ad.unregisterView();
        this.nativeAdLayout = findViewById(R.id.native_ad_container);
        // attachToRoot is false, so the view is added explicitly on the next line. Every call
        // appends another copy into the container.
        this.adView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.native_ad, this.nativeAdLayout, false);
        this.nativeAdLayout.addView(this.adView);
        // This lookup runs on the activity, not on adView, so if several copies have been
        // inflated, the first match receives the options view.
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        // The options view is built for this ad inside the layout and put at index 0 after the old
        // views are removed, so only one appears.
        AdOptionsView adOptionsView = new AdOptionsView(this, ad, this.nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        MediaView nativeAdIcon = this.adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = this.adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = this.adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = this.adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = this.adView.findViewById(R.id.native_ad_body);
        TextView nativeAdSponsoredLabel = this.adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = this.adView.findViewById(R.id.native_ad_call_to_action);
        nativeAdTitle.setText(ad.getAdvertiserName());
        nativeAdBody.setText(ad.getAdBodyText());
        nativeAdSocialContext.setText(ad.getAdSocialContext());
        // INVISIBLE keeps the button's space so the layout does not shift.
        nativeAdCallToAction.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        // The text is set even when the button is hidden, so it is ready if the visibility
        // changes.
        nativeAdCallToAction.setText(ad.getAdCallToAction());
        nativeAdSponsoredLabel.setText(ad.getSponsoredTranslation());
        // Only the title and the button are passed as clickable; the media and icon views go to
        // the SDK separately so that it renders into them.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Binds the ad to the inflated view for impressions and clicks. It runs after every field
        // above is filled.
        ad.registerViewForInteraction(this.adView, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    /**
     * The banner, the interstitial and the native ad are each destroyed when they were made.
     */
    @Override
    protected void onDestroy() {
        // Each ad is released before super.onDestroy. The null checks cover ads that were never
        // created, such as the interstitial when no button was tapped.
        if (this.bannerAdView != null) {
            this.bannerAdView.destroy();
        }
        if (this.interstitialAd != null) {
            this.interstitialAd.destroy();
        }
        if (this.nativeAd != null) {
            this.nativeAd.destroy();
        }
        super.onDestroy();
    }
}
