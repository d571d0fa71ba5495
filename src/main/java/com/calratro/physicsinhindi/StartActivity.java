/*
 * Launch screen that shows an interstitial ad as soon as it loads, and fills a native ad into its
 * container when that ad arrives. The public methods that take a View have the signature Android
 * uses for layout onClick handlers. They open the store listing, share the app, or start
 * MainActivity. The back key is taken over to show a rating dialog, which can exit, rate or simply
 * close. Both ads are destroyed with the activity.
 */
package com.calratro.physicsinhindi;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

import java.util.ArrayList;
import java.util.List;

public class StartActivity extends AppCompatActivity {

    private InterstitialAd interstitialAd;
    /**
     * Also compared against in onAdLoaded, so only this instance's callback fills the layout.
     */
    private NativeAd nativeAd;
    private LinearLayout nativeAdContainer;
    private LinearLayout nativeAdLayout;

    /**
     * Three buttons: neutral ends the app, positive opens the store listing, and negative only
     * closes the dialog.
     */
    private void showExitDialog() {
        AlertDialog.Builder alertDialog_Builder = new AlertDialog.Builder(this);
        alertDialog_Builder.setTitle("RATE US");
        alertDialog_Builder.setMessage("Please provide your valuable feedback and Rate the App! Help us to improve the App.");
        alertDialog_Builder.setNeutralButton("Exit App", new ExitDialogListener());
        alertDialog_Builder.setPositiveButton("Yes", new RateDialogListener());
        alertDialog_Builder.setNegativeButton("No", new DismissDialogListener());
        alertDialog_Builder.create();
        alertDialog_Builder.show();
    }

    /**
     * First unregisters the ad from any earlier views, then inflates the custom layout into the
     * container, adds the AdChoices view at index 0, fills the text fields, and binds the layout,
     * media and icon views. Only the title and the call-to-action button are made clickable.
     */
    private void populateNativeAd(NativeAd nativeAd) {

        nativeAd.unregisterView();

        nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(StartActivity.this);
        nativeAdLayout = (LinearLayout) inflater.inflate(R.layout.custom_native_ad_layout, nativeAdContainer, false);
        nativeAdContainer.addView(nativeAdLayout);

        LinearLayout adChoicesContainer = (LinearLayout) findViewById(R.id.ad_choices_container);
        AdChoicesView adChoicesView = new AdChoicesView(StartActivity.this, nativeAd, true);
        adChoicesContainer.addView(adChoicesView, 0);

        AdIconView nativeAdIcon = (AdIconView) nativeAdLayout.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = (TextView) nativeAdLayout.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = (MediaView) nativeAdLayout.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = (TextView) nativeAdLayout.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = (TextView) nativeAdLayout.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = (TextView) nativeAdLayout.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = (Button) nativeAdLayout.findViewById(R.id.native_ad_call_to_action);

        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE keeps the button's space in the layout when the ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        nativeAd.registerViewForInteraction(nativeAdLayout, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    /**
     * Tries the store app's market URI first; ActivityNotFoundException means no app handles it,
     * so the web listing is opened instead.
     */
    public void methodRateus(View v) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    /**
     * Shares a fixed listing link, with the app name as the subject.
     */
    public void methodShareApp(View v) {
        String shareapp_title = getString(R.string.app_name);
        Intent shareappIntent = new Intent(Intent.ACTION_SEND);
        shareappIntent.setType("text/plain");
        shareappIntent.putExtra(Intent.EXTRA_SUBJECT, shareapp_title);
        shareappIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.example.physicsinhindi");
        startActivity(Intent.createChooser(shareappIntent, "Share With"));
    }

    /**
     * StartActivity stays on the back stack beneath MainActivity.
     */
    public void methodStart(View v) {
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        AudienceNetworkAds.initialize(this);

        // Like the solution screen, it shows the interstitial the moment it loads and ignores
        // every other callback.
        interstitialAd = new InterstitialAd(StartActivity.this, "YOUR_INTERSTITIAL_PLACEMENT_ID");
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        interstitialAd.loadAd();

        nativeAd = new NativeAd(this, "YOUR_NATIVE_PLACEMENT_ID");
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores callbacks for an ad other than the current one.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                populateNativeAd(nativeAd);
            }


            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        nativeAd.loadAd();
    }

    /**
     * Releases both ad objects before the activity goes.
     */
    @Override
    protected void onDestroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Consumes the back key so the dialog replaces the usual exit; every other key takes the
     * default path.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Moves the task to the background, then ends the process with status 1.
     */
    class ExitDialogListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int id) {
            moveTaskToBack(true);
            System.exit(1);
            dialog.dismiss();
            finish();
        }
    }

    /**
     * Uses the same market-first fallback as methodRateus, then closes the dialog and finishes
     * this screen.
     */
    class RateDialogListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int id) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
            }
            dialog.dismiss();
            finish();
        }
    }

    /**
     * Only closes the dialog; the user stays on the start screen.
     */
    class DismissDialogListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int id) {
            dialog.dismiss();
        }
    }
}
