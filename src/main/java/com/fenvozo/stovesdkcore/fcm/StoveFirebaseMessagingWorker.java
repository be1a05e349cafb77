/*
 * Runs as a WorkManager job that turns the key/value data of a received push into either a
 * StoveNotifier callback or a posted system notification. doWork reads each field through
 * handlePushDataField, which prefers the short legacy key, URL-decodes the text fields and copies
 * every value into a Bundle. Type "G" goes straight to StoveNotifier. Type "P" is filtered by the
 * stored push id and market game id, gets a channel and optionally colour-tagged text, and is
 * handed to makeNotification. makeNotification runs three stages (banner image, expanded image,
 * then build and post), and the fields bannerView and bigPicture carry downloaded images to the
 * last stage, so doWork can return before anything is posted.
 */
package com.fenvozo.stovesdkcore.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdk.manager.RequestManager;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.fenvozo.stovesdkcore.models.ReceivePushModel;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.models.push.ReceiveGamePushModel;
import com.fenvozo.stovesdkcore.receiver.EventReceiver;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * State is kept in instance fields because the image stages of makeNotification run later as
 * main-thread callbacks. Those stages pass their results to the final stage through the fields
 * rather than through parameters.
 */
public class StoveFirebaseMessagingWorker extends Worker {

    private static final String TAG = "StoveFirebaseMessagingWorker";

    /**
     * These are the current payload keys. doWork reads them from the input data and also uses them
     * as the Bundle keys that makeNotification reads back.
     */
    private static final String NOTI_TYPE = "type";
    private static final String NOTI_MARKETGAMEID = "marketGameId";
    private static final String NOTI_TYPE_STOVE = "P";
    /**
     * These are the type values: "P" posts a system notification and "G" only notifies
     * StoveNotifier. Both are compared ignoring case, so "p" and "g" match too.
     */
    private static final String NOTI_TYPE_GAME = "G";
    private static final String NOTI_TITLE = "title";
    private static final String NOTI_MESSAGE = "message";
    private static final String NOTI_BANNER_IMAGE_URL = "image";
    private static final String NOTI_EXPANDED_IMAGE_URL = "expandImage";
    private static final String NOTI_TEXT_COLOR = "fontColor";
    private static final String NOTI_TIME = "when";
    private static final String NOTI_PID = "pid";
    private static final String NOTI_BACKGROUND_COLOR = "bgColor";
    private static final String NOTI_LINK_URL = "link";
    /**
     * This key is never read from the push data. doWork writes it into the Bundle only when the
     * message is split into a one-line collapsed text and a full expanded text.
     */
    private static final String NOTI_BIG_TEXT = "bigText";
    private static final String NOTI_EXTRAS = "extra";

    /**
     * These are the short legacy keys. doWork tries each one first and uses the matching current
     * key only when the legacy value is empty. "P" here is a key name, separate from the type
     * value "P" above; text colour, expanded image, pid and time have no legacy key.
     */
    private static final String NOTI_LEGACY_TYPE = "P";
    private static final String NOTI_LEGACY_MARKETGAMEID = "MG";
    private static final String NOTI_LEGACY_TITLE = "T";
    private static final String NOTI_LEGACY_MESSAGE = "M";
    private static final String NOTI_LEGACY_BANNER_IMAGE_URL = "I";
    private static final String NOTI_LEGACY_LINK_URL = "L";
    private static final String NOTI_LEGACY_BACKGROUND_COLOR = "B";
    private static final String NOTI_LEGACY_EXTRAS = "E";

    /**
     * This handler is created in doWork on the main looper, and makeNotification posts its Volley
     * image requests through it.
     */
    private Handler mainLooperHander;

    /**
     * Holds the expanded picture downloaded by the second stage. When it is non-null, the final
     * stage picks the big-picture layout or style.
     */
    private Bitmap bigPicture = null;
    /**
     * Holds the collapsed view containing only the banner picture, set by the first stage. When it
     * is non-null, it replaces any other collapsed content view.
     */
    private RemoteViews bannerView;
    /**
     * Holds the expanded custom view, built in the final stage only when a background colour is
     * present. It stays null when there is neither a big picture nor big text.
     */
    private RemoteViews expandedView;
    /**
     * Holds the collapsed custom view, built only when a background colour is present and no
     * banner was loaded.
     */
    private RemoteViews collapsedView;

    /**
     * Holds the stored importance setting. IMPORTANCE_MIN selects the low channel and low
     * priority; any other value selects the default ones.
     */
    private int importance = 0;

    /**
     * Five minutes in milliseconds: 1000 × 60 × 5 = 300000.
     */
    private static final long MAX_WAIT_TIME = 1000 * 60 * 5;

    public StoveFirebaseMessagingWorker(@NonNull Context context, @NonNull WorkerParameters parameters) {
        super(context, parameters);
    }

    /**
     * Every path returns success, including dropped pushes, so WorkManager never retries a push.
     * When image URLs are present, the notification is posted later from main-thread callbacks,
     * after this method has already returned.
     */
    @NonNull
    @Override
    public Result doWork() {

        StoveLogger.d(TAG, "Long running task in scheduled job");

        String type;
        String marketGameId;
        String title;
        String message;
        String backgroundColor;
        String bannerImageUrl;
        String expandedImageUrl;
        String textColor;
        String linkUrl;
        String pid;
        String when;
        String extras;

        // Collects every parsed field under its current key. makeNotification reads only this
        // bundle, so the title and message decoration below is applied to the bundle and not to
        // the local variables.
        Bundle bundle = new Bundle();
        // Volley's ImageLoader must be called on the main thread, while doWork runs on a
        // background thread, so requests are posted through this handler.
        mainLooperHander = new Handler(Looper.getMainLooper());

        Data inputData = getInputData();
        // Loaded once per run and read later both for the channel setup and for the notification
        // priority.
        importance = StoveShare.getPushNotificationImportance(getApplicationContext());

        if (inputData == null) {
            StoveLogger.d(TAG, "inputData is null");
            return Result.success();
        }

        // For each field the legacy key's value is tried first, and the current key's value is
        // only the fallback. Example: legacy "P" = "G" and "type" = "P" give type "G".
        type = handlePushDataField(false, bundle, NOTI_TYPE, inputData.getString(NOTI_LEGACY_TYPE), inputData.getString(NOTI_TYPE));
        marketGameId = handlePushDataField(false, bundle, NOTI_MARKETGAMEID, inputData.getString(NOTI_LEGACY_MARKETGAMEID), inputData.getString(NOTI_MARKETGAMEID));

        // Both routing fields must be present. Otherwise nothing is shown, no callback fires, and
        // the run ends as success.
        if (!StoveUtils.isNull(type)
                && !StoveUtils.isNull(marketGameId)) {
            // These six fields are URL-decoded, but only when taken from the legacy key; a value
            // from the current key goes into the bundle as received. A failing decode turns the
            // field into null.
            title = handlePushDataField(true, bundle, NOTI_TITLE, inputData.getString(NOTI_LEGACY_TITLE), inputData.getString(NOTI_TITLE));
            message = handlePushDataField(true, bundle, NOTI_MESSAGE, inputData.getString(NOTI_LEGACY_MESSAGE), inputData.getString(NOTI_MESSAGE));
            linkUrl = handlePushDataField(true, bundle, NOTI_LINK_URL, inputData.getString(NOTI_LEGACY_LINK_URL), inputData.getString(NOTI_LINK_URL));
            backgroundColor = handlePushDataField(true, bundle, NOTI_BACKGROUND_COLOR, inputData.getString(NOTI_LEGACY_BACKGROUND_COLOR), inputData.getString(NOTI_BACKGROUND_COLOR));
            bannerImageUrl = handlePushDataField(true, bundle, NOTI_BANNER_IMAGE_URL, inputData.getString(NOTI_LEGACY_BANNER_IMAGE_URL), inputData.getString(NOTI_BANNER_IMAGE_URL));
            extras = handlePushDataField(true, bundle, NOTI_EXTRAS, inputData.getString(NOTI_LEGACY_EXTRAS), inputData.getString(NOTI_EXTRAS));

            // These keys have no legacy form, so the current key is passed as the value. The
            // default is null, except for the time field, which defaults to the current
            // milliseconds as a string so makeNotification always has something to parse.
            textColor = handlePushDataField(false, bundle, NOTI_TEXT_COLOR, inputData.getString(NOTI_TEXT_COLOR), null);
            expandedImageUrl = handlePushDataField(false, bundle, NOTI_EXPANDED_IMAGE_URL, inputData.getString(NOTI_EXPANDED_IMAGE_URL), null);
            pid = handlePushDataField(false, bundle, NOTI_PID, inputData.getString(NOTI_PID), null);
            when = handlePushDataField(false, bundle, NOTI_TIME, inputData.getString(NOTI_TIME), "" + System.currentTimeMillis());

            StoveLogger.i(TAG, "onMessageReceived(), type : " + type);
            StoveLogger.i(TAG, "onMessageReceived(), title : " + title);
            StoveLogger.i(TAG, "onMessageReceived(), message : " + message);
            StoveLogger.i(TAG, "onMessageReceived(), marketGameId : " + marketGameId);
            StoveLogger.i(TAG, "onMessageReceived(), time : " + when);
            StoveLogger.i(TAG, "onMessageReceived(), backgroundColor : " + backgroundColor);
            StoveLogger.i(TAG, "onMessageReceived(), bannerImageUrl : " + bannerImageUrl);
            StoveLogger.i(TAG, "onMessageReceived(), expandedImageUrl : " + expandedImageUrl);
            StoveLogger.i(TAG, "onMessageReceived(), textColor : " + textColor);
            StoveLogger.i(TAG, "onMessageReceived(), linkUrl : " + linkUrl);
            StoveLogger.i(TAG, "onMessageReceived(), pid : " + pid);
            StoveLogger.i(TAG, "onMessageReceived(), extras : " + extras);

            // Game pushes never reach the notification builder. The text goes to StoveNotifier,
            // and the colour and image fields travel as a JSON string through setRichPush.
            if (NOTI_TYPE_GAME.equalsIgnoreCase(type)) {
                StoveLogger.d(TAG, "type is " + NOTI_TYPE_GAME);

                ReceiveGamePushModel push = new ReceiveGamePushModel(title, message, linkUrl, type, extras);

                JSONObject richPush = new JSONObject();
                try {
                    richPush.put(NOTI_BACKGROUND_COLOR, backgroundColor);
                    richPush.put(NOTI_BANNER_IMAGE_URL, bannerImageUrl);
                    richPush.put(NOTI_EXPANDED_IMAGE_URL, expandedImageUrl);
                    richPush.put(NOTI_TEXT_COLOR, textColor);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                push.setRichPush(richPush.toString());
                StoveNotifier.notifyReceivePush(push);

            } else if (NOTI_TYPE_STOVE.equalsIgnoreCase(type)) {

                // A push is shown only when the device has a stored push id; without one it is
                // dropped silently.
                String registeredPushId = StoveShare.getPushId(getApplicationContext());

                if (StoveUtils.isNull(registeredPushId)) {
                    StoveLogger.d(TAG, "stored push id is null");
                    return Result.success();
                }

                // When the online setting knows the market game id, a push addressed to a
                // different id is dropped. The comparison ignores case.
                if (!StoveUtils.isNull(OnlineSetting.getInstance().getMarketGameId())
                        && !marketGameId.equalsIgnoreCase(OnlineSetting.getInstance().getMarketGameId())) {
                    StoveLogger.d(TAG, "push marketGameId[" + marketGameId + "] is not equals onlineSettings marketGameId[" + OnlineSetting.getInstance().getMarketGameId() + "]");
                    return Result.success();
                }

                // Only when the online setting's id is null, the id to match falls back to the
                // stored market game id, then to the application's package name. A mismatch drops
                // the push.
                String gameId = OnlineSetting.getInstance().getMarketGameId();
                if (gameId == null) {
                    if (!StoveUtils.isNull(StoveShare.getMarketGameId(getApplicationContext()))) {
                        gameId = StoveShare.getMarketGameId(getApplicationContext());
                    } else if (!StoveUtils.isNull(getApplicationContext().getApplicationInfo().packageName)) {
                        gameId = getApplicationContext().getApplicationInfo().packageName;
                    } else {
                        gameId = getApplicationContext().getPackageName();
                    }
                    if (gameId == null) {
                        return Result.success();
                    }

                    if (!marketGameId.equalsIgnoreCase(gameId)) {
                        return Result.success();
                    }
                }

                // The full screen size in pixels is passed to Volley as the maximum decode size
                // for both images.
                DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
                int maxWidth = metrics.widthPixels;
                int maxHeight = metrics.heightPixels;

                NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                String channelId = null;
                // Channels exist only from API 26. Below that, channelId stays null and the
                // builder is created without a channel.
                if (Build.VERSION.SDK_INT >= 26) {
                    String channelTitle = null;
                    // The channel name is the online game id, else the app label resource, else a
                    // fixed name.
                    if (!StoveUtils.isNull(OnlineSetting.getInstance().getGameId())) {
                        channelTitle = OnlineSetting.getInstance().getGameId();
                    } else if (getApplicationContext().getApplicationInfo().labelRes != 0) {
                        channelTitle = getApplicationContext().getString(getApplicationContext().getApplicationInfo().labelRes);
                    } else {
                        channelTitle = "STOVE_NOTIFICATION_CHANNEL";
                    }
                    String gameIdTemp;
                    if (!StoveUtils.isNull(OnlineSetting.getInstance().getMarketGameId())) {
                        gameIdTemp = OnlineSetting.getInstance().getMarketGameId();
                    } else if (!StoveUtils.isNull(getApplicationContext().getApplicationInfo().packageName)) {
                        gameIdTemp = getApplicationContext().getApplicationInfo().packageName;
                    } else {
                        gameIdTemp = getApplicationContext().getPackageName();
                    }
                    // Each importance setting gets its own channel id, because recreating an
                    // existing channel does not change its importance. Example: market game id
                    // "abc" with IMPORTANCE_MIN gives channel "abc1" at IMPORTANCE_LOW; any other
                    // setting gives "abc0" at IMPORTANCE_DEFAULT.
                    channelId = gameIdTemp + (importance == NotificationManager.IMPORTANCE_MIN ? "1" : "0");
                    NotificationChannel notificationChannel = new NotificationChannel(channelId, channelTitle, importance == NotificationManager.IMPORTANCE_MIN ? NotificationManager.IMPORTANCE_LOW : NotificationManager.IMPORTANCE_DEFAULT);
                    notificationManager.createNotificationChannel(notificationChannel);

                }

                NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), channelId);
                if (!StoveUtils.isNull(title)
                        && !StoveUtils.isNull(textColor)) {
                    // Only the bundle copy is decorated, because makeNotification reads the title
                    // only from the bundle. Its HTML is parsed there only when a text colour is
                    // present.
                    String renTitle = "<font color=\"" + textColor + "\">" + title + "</font>";
                    bundle.remove(NOTI_TITLE);
                    bundle.putString(NOTI_TITLE, renTitle);
                }

                // With a text colour, the message is wrapped in a font tag. When the message is
                // long or contains a line break, the bundle then gets a one-line collapsed message
                // plus the full text under the big-text key.
                if (!StoveUtils.isNull(message)) {
                    String renMessage = message;

                    if (!StoveUtils.isNull(textColor)) {
                        renMessage = "<font color=\"" + textColor + "\">" + message + "</font>";
                        bundle.remove(NOTI_MESSAGE);
                        bundle.putString(NOTI_MESSAGE, renMessage);
                    }

                    // Any message over 50 characters gets a big text, even without a line break.
                    // Example: a 60-character message with no newline is stored unchanged under
                    // both the message key and the big-text key.
                    if (message.length() > 50) {
                        // message에 라인이 있으면 첫번째 라인만 보임.
                        String renMessage2 = renMessage;
                        // The cut is made at the first newline of the possibly wrapped string. The
                        // check indexOf > 0 means a message that starts with a newline is not cut.
                        if (message.indexOf("\n") > 0) {
                            renMessage2 = renMessage.substring(0, renMessage.indexOf("\n"));

                            if (!StoveUtils.isNull(textColor)) {
                                // The cut removed the closing font tag, so it is added back to
                                // keep the fragment well formed for Html.fromHtml.
                                renMessage2 += "</font>";
                            }
                        }

                        // Html.fromHtml treats a newline as plain whitespace, so newlines become
                        // <br/> to keep the lines. Without a colour the text is never parsed as
                        // HTML and keeps its newlines.
                        if (!StoveUtils.isNull(textColor)) {
                            renMessage = renMessage.replace("\n", "<br/>");
                        }

                        bundle.putString(NOTI_BIG_TEXT, renMessage);
                        bundle.remove(NOTI_MESSAGE);
                        bundle.putString(NOTI_MESSAGE, renMessage2);
                    } else {
                        // A short message gets a big text only when it contains a line break after
                        // its first character.
                        if (message.indexOf("\n") > 0) {
                            // Example: "Hi\nthere" with colour #FF0000 gives the collapsed message
                            // <font color="#FF0000">Hi</font> and the big text <font
                            // color="#FF0000">Hi<br/>there</font>.
                            String renMessage2 = renMessage.substring(0, renMessage.indexOf("\n"));
                            if (!StoveUtils.isNull(textColor)) {
                                renMessage2 += "</font>";
                            }

                            if (!StoveUtils.isNull(textColor)) {
                                renMessage = renMessage.replace("\n", "<br/>");
                            }

                            bundle.putString(NOTI_BIG_TEXT, renMessage);
                            bundle.remove(NOTI_MESSAGE);
                            bundle.putString(NOTI_MESSAGE, renMessage2);
                        }
                    }
                }

                // Starts the stage chain at the banner stage. This call can return before anything
                // is posted when an image has to be downloaded.
                makeNotification(getApplicationContext(), maxWidth, maxHeight, StoveNotificationType.NOTIFICATION_FULL_BANNER, bundle, builder, notificationManager);

                // Both title and message are still the undecorated text.
                ReceivePushModel push = new ReceivePushModel(title, message, linkUrl, type, extras);
                StoveNotifier.notifyReceivePush(push);
            } else {
                StoveLogger.d(TAG, "Unsupported Type. type is " + type);
                return Result.success();
            }
        } else {
            StoveLogger.d(TAG, "type [" + type + "] or marketGameId[" + marketGameId + "] are empty");
            return Result.success();
        }

        return Result.success();
    }

    /**
     * Returns null for empty input, or for a failing decode such as a malformed % escape after
     * logging it. URLDecoder also turns + into a space, so "a+b%21" becomes "a b!".
     */
    private String decodeURL(String encodedUrl) {
        String decodedUrl = null;
        if (!StoveUtils.isNull(encodedUrl)) {
            try {
                decodedUrl = URLDecoder.decode(encodedUrl, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                StoveLogger.w(TAG, e.getMessage(), e);
            } catch (Exception e) {
                StoveLogger.w(TAG, e.getMessage(), e);
            }
        }
        return decodedUrl;
    }

    /**
     * Handles a single field of the data a push message sent by the STOVE SDK.
     *
     * @param decodeURL    {@code true} if the field contains a URL encoded string
     * @param bundle       the bundle in which to place the field
     * @param key          the key to the field
     * @param value        the value of the field
     * @param defaultValue the value to use for the field, if {@code value} is empty.
     * @return the value actually placed in {@code bundle} under the key.
     */
    private String handlePushDataField(boolean decodeURL, Bundle bundle, String key, String value, String defaultValue) {
        // The same emptiness test decides both whether the fallback is used and whether decoding
        // runs, so a defaultValue is never decoded.
        boolean isNull = StoveUtils.isNull(value);
        String outVal = isNull ? defaultValue : value;
        if (decodeURL && !isNull) {
            outVal = decodeURL(outVal);
        }
        // The value is stored even when it is null. Bundle.getString(key, "") later returns "" for
        // such an entry, which is why makeNotification tests lengths instead of null.
        bundle.putString(key, outVal);
        return outVal;
    }

    /**
     * Runs one stage of the FULL_BANNER, EXPANED_IMAGE, NORMAL chain. Each image stage ends by
     * calling the next stage, directly when its URL is empty or from a Volley callback, and only
     * NORMAL builds and posts the notification.
     */
    private void makeNotification(final Context context, final int maxWidth, final int maxHeight, StoveNotificationType type,
                                  final Bundle bundle, final NotificationCompat.Builder builder, final NotificationManager notificationManager) {

        // The image loader comes from RequestManager, and its requests are issued only inside
        // runnables posted to the main looper.
        ImageLoader imageLoader = RequestManager.getInstance(getApplicationContext()).getImageLoader();

        switch (type) {
            case NOTIFICATION_FULL_BANNER:
                // With no banner URL, the chain moves straight to the expanded-image stage on the
                // current thread.
                if (bundle.getString(NOTI_BANNER_IMAGE_URL, "").length() == 0) {
                    makeNotification(context, maxWidth, maxHeight, StoveNotificationType.NOTIFICATION_EXPANED_IMAGE, bundle, builder, notificationManager);
                    return;
                }

                // ImageLoader.get must run on the main thread, so the request is posted there. The
                // maximum width and height bound the decoded bitmap.
                mainLooperHander.post(new Runnable() {

                    @Override
                    public void run() {
                        imageLoader.get(bundle.getString(NOTI_BANNER_IMAGE_URL, ""), new ImageLoader.ImageListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // A failed banner download is skipped, and the chain still
                                // continues to the next stage.
                                makeNotification(context, maxWidth, maxHeight, StoveNotificationType.NOTIFICATION_EXPANED_IMAGE, bundle, builder, notificationManager);
                            }

                            @Override
                            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                                // When the image is not cached, Volley first calls back at once
                                // with isImmediate true and a null bitmap. That call is ignored,
                                // and a later call carries the result. A cached image arrives in
                                // the immediate call with its bitmap.
                                if (response.getBitmap() != null) {
                                    bannerView = new RemoteViews(context.getPackageName(), R.layout.stove_notification_only_picture);
                                    bannerView.setImageViewBitmap(R.id.banner_image_notification, response.getBitmap());
                                    makeNotification(context, maxWidth, maxHeight, StoveNotificationType.NOTIFICATION_EXPANED_IMAGE, bundle, builder, notificationManager);
                                } else if (!isImmediate) {
                                    makeNotification(context, maxWidth, maxHeight, StoveNotificationType.NOTIFICATION_EXPANED_IMAGE, bundle, builder, notificationManager);
                                }
                            }
                        }, maxWidth, maxHeight);
                    }
                });
                break;
            // This stage follows the same pattern as the banner stage, for the picture shown when
            // the notification is expanded. Its bitmap is kept in bigPicture.
            case NOTIFICATION_EXPANED_IMAGE:
                if (bundle.getString(NOTI_EXPANDED_IMAGE_URL, "").length() == 0) {
                    makeNotification(context, maxWidth, maxHeight, StoveNotificationType.NOTIFICATION_NORMAL, bundle, builder, notificationManager);
                    return;
                }

                mainLooperHander.post(new Runnable() {

                    @Override
                    public void run() {
                        imageLoader.get(bundle.getString(NOTI_EXPANDED_IMAGE_URL, ""), new ImageLoader.ImageListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                makeNotification(context, maxWidth, maxHeight, StoveNotificationType.NOTIFICATION_NORMAL, bundle, builder, notificationManager);
                            }

                            @Override
                            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                                if (response.getBitmap() != null) {
                                    bigPicture = response.getBitmap();
                                    makeNotification(context, maxWidth, maxHeight, StoveNotificationType.NOTIFICATION_NORMAL, bundle, builder, notificationManager);
                                } else if (!isImmediate) {
                                    makeNotification(context, maxWidth, maxHeight, StoveNotificationType.NOTIFICATION_NORMAL, bundle, builder, notificationManager);
                                }
                            }
                        }, maxWidth, maxHeight);
                    }
                });
                break;
            case NOTIFICATION_NORMAL:
                // Text is plain by default and is parsed as HTML only when a text colour exists,
                // since only then did doWork add font tags. Without a colour, any markup in the
                // push text is shown literally.
                Spanned title = new SpannableString(bundle.getString(NOTI_TITLE, ""));
                Spanned message = new SpannableString(bundle.getString(NOTI_MESSAGE, ""));
                Spanned bigText = new SpannableString(bundle.getString(NOTI_BIG_TEXT, ""));

                if (bundle.getString(NOTI_TEXT_COLOR, "").length() > 0) {
                    // The flags argument of fromHtml exists from API 24; older versions use the
                    // one-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        title = Html.fromHtml(bundle.getString(NOTI_TITLE, ""), 0);
                        message = Html.fromHtml(bundle.getString(NOTI_MESSAGE, ""), 0);
                        bigText = Html.fromHtml(bundle.getString(NOTI_BIG_TEXT, ""), 0);
                    } else {
                        title = Html.fromHtml(bundle.getString(NOTI_TITLE, ""));
                        message = Html.fromHtml(bundle.getString(NOTI_MESSAGE, ""));
                        bigText = Html.fromHtml(bundle.getString(NOTI_BIG_TEXT, ""));
                    }
                }

                // A background colour switches the notification to custom RemoteViews layouts.
                // Without one, the built-in NotificationCompat styles further down are used.
                if (bundle.getString(NOTI_BACKGROUND_COLOR, "").length() > 0) {
                    // A loaded banner takes over the collapsed view, so this collapsed layout is
                    // built only when there is no banner.
                    if (bannerView == null) {
                        // Layouts differ below and from API 24. Only the newer layouts get an app
                        // name, date and expand button here.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                            collapsedView = new RemoteViews(context.getPackageName(), R.layout.stove_notification_pre_material_base);
                        } else {
                            collapsedView = new RemoteViews(context.getPackageName(), R.layout.stove_notification_material_base);

                            // The app name starts as the non-localized label, which is overridden
                            // by the label resource when one exists, else by the label loaded
                            // through PackageManager. A failed lookup keeps the earlier value or
                            // "".
                            String applicationName = "";
                            if (getApplicationContext().getApplicationInfo().nonLocalizedLabel != null) {
                                applicationName = getApplicationContext().getApplicationInfo().nonLocalizedLabel.toString();
                            }
                            if (getApplicationContext().getApplicationInfo().labelRes != 0) {
                                applicationName = context.getString(context.getApplicationInfo().labelRes);
                            } else {
                                try {
                                    PackageManager pm = context.getPackageManager();
                                    PackageInfo info = context.getPackageManager().getPackageInfo(context.getApplicationInfo().packageName, PackageManager.GET_META_DATA);
                                    applicationName = info.applicationInfo.loadLabel(pm).toString();
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }

                            collapsedView.setTextViewText(R.id.app_name_text, applicationName);
                            collapsedView.setImageViewResource(R.id.expand_button, com.fenvozo.stovesdk.R.drawable.ic_stove_expand_notification);

                            // The expand arrow shows only when there is an expanded form to open,
                            // meaning a picture or a big text.
                            if (bigPicture != null || bundle.getString(NOTI_BIG_TEXT, "").length() > 0) {
                                collapsedView.setInt(R.id.expand_button, "setVisibility", View.VISIBLE);
                            } else {
                                collapsedView.setInt(R.id.expand_button, "setVisibility", View.GONE);
                            }
                        }

                        // This icon fallback is used throughout: application icon, then logo, then
                        // a drawable named ic_small in the app package. When none exists, the slot
                        // is left unset.
                        if (context.getApplicationInfo().icon != 0) {
                            collapsedView.setImageViewResource(R.id.icon, context.getApplicationInfo().icon);
                        } else if (context.getApplicationInfo().logo != 0) {
                            collapsedView.setImageViewResource(R.id.icon, context.getApplicationInfo().logo);
                        } else if (context.getResources().getIdentifier("ic_small", "drawable", context.getPackageName()) != 0) {
                            collapsedView.setImageViewResource(R.id.icon, context.getResources().getIdentifier("ic_small", "drawable", context.getPackageName()));
                        }

                        // On API 21 to 23 the picture takes the main icon slot and the app icon
                        // moves to right_icon. From API 24 the picture goes into right_icon. Below
                        // API 21 the collapsed view does not show it.
                        if (bigPicture != null) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                    if (context.getApplicationInfo().icon != 0) {
                                        collapsedView.setImageViewResource(R.id.right_icon, context.getApplicationInfo().icon);
                                    } else if (context.getApplicationInfo().logo != 0) {
                                        collapsedView.setImageViewResource(R.id.right_icon, context.getApplicationInfo().logo);
                                    } else if (context.getResources().getIdentifier("ic_small", "drawable", context.getPackageName()) != 0) {
                                        collapsedView.setImageViewResource(R.id.right_icon, context.getResources().getIdentifier("ic_small", "drawable", context.getPackageName()));
                                    }

                                    collapsedView.setImageViewBitmap(R.id.icon, bigPicture);
                                    collapsedView.setInt(R.id.right_icon, "setVisibility", View.VISIBLE);
                                } else {
                                    collapsedView.setImageViewBitmap(R.id.right_icon, bigPicture);
                                }
                            }
                        }

                        collapsedView.setTextViewText(R.id.title, title);
                        collapsedView.setTextViewText(R.id.text, message);
                        collapsedView.setChronometer(R.id.chronometer, 0, DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME), true);
                        collapsedView.setInt(R.id.chronometer, "setVisibility", View.VISIBLE);

                        // Only the newer layout has a date field.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            collapsedView.setTextViewText(R.id.time, DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_DATE));
                            collapsedView.setInt(R.id.time, "setVisibility", View.VISIBLE);
                        }

                        // An unparseable colour string is logged, the background is left as the
                        // layout's default, and the notification still posts.
                        try {
                            collapsedView.setInt(R.id.status_bar_latest_event_content, "setBackgroundColor", Color.parseColor(bundle.getString(NOTI_BACKGROUND_COLOR, "")));
                        } catch (IllegalArgumentException iae) {
                            StoveLogger.d(TAG, iae.toString());
                        }

                        // The same custom view is set through both the current method and the
                        // older setContent.
                        builder.setCustomContentView(collapsedView);
                        builder.setContent(collapsedView);
                    }

                    // The expanded view uses the big-picture layout when an image loaded, else the
                    // big-text layout when doWork produced a big text, else no view is built.
                    if (bigPicture != null) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                            expandedView = new RemoteViews(context.getPackageName(), R.layout.stove_notification_pre_material_big_picture);
                        } else {
                            expandedView = new RemoteViews(context.getPackageName(), R.layout.stove_notification_material_big_picture);

                            String applicationName = "";
                            if (getApplicationContext().getApplicationInfo().nonLocalizedLabel != null) {
                                applicationName = getApplicationContext().getApplicationInfo().nonLocalizedLabel.toString();
                            }
                            if (getApplicationContext().getApplicationInfo().labelRes != 0) {
                                applicationName = context.getString(context.getApplicationInfo().labelRes);
                            } else {
                                try {
                                    PackageManager pm = context.getPackageManager();
                                    PackageInfo info = context.getPackageManager().getPackageInfo(context.getApplicationInfo().packageName, PackageManager.GET_META_DATA);
                                    applicationName = info.applicationInfo.loadLabel(pm).toString();
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }

                            expandedView.setTextViewText(R.id.app_name_text, applicationName);
                            expandedView.setTextViewText(R.id.time, DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_DATE));
                            expandedView.setInt(R.id.time, "setVisibility", View.VISIBLE);
                            expandedView.setImageViewResource(R.id.expand_button, com.fenvozo.stovesdk.R.drawable.ic_stove_collapse_notification);
                            expandedView.setInt(R.id.expand_button, "setVisibility", View.VISIBLE);
                        }
                        expandedView.setImageViewBitmap(R.id.big_picture, bigPicture);
                    } else if (bundle.getString(NOTI_BIG_TEXT, "").length() > 0) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                            expandedView = new RemoteViews(context.getPackageName(), R.layout.stove_notification_pre_material_big_text);
                        } else {
                            expandedView = new RemoteViews(context.getPackageName(), R.layout.stove_notification_material_big_text);

                            String applicationName = "";
                            if (getApplicationContext().getApplicationInfo().nonLocalizedLabel != null) {
                                applicationName = getApplicationContext().getApplicationInfo().nonLocalizedLabel.toString();
                            }
                            if (getApplicationContext().getApplicationInfo().labelRes != 0) {
                                applicationName = context.getString(context.getApplicationInfo().labelRes);
                            } else {
                                try {
                                    PackageManager pm = context.getPackageManager();
                                    PackageInfo info = context.getPackageManager().getPackageInfo(context.getApplicationInfo().packageName, PackageManager.GET_META_DATA);
                                    applicationName = info.applicationInfo.loadLabel(pm).toString();
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }

                            expandedView.setTextViewText(R.id.app_name_text, applicationName);
                            expandedView.setTextViewText(R.id.time, DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_DATE));
                            expandedView.setInt(R.id.time, "setVisibility", View.VISIBLE);
                            expandedView.setImageViewResource(R.id.expand_button, com.fenvozo.stovesdk.R.drawable.ic_stove_collapse_notification);
                            expandedView.setInt(R.id.expand_button, "setVisibility", View.VISIBLE);
                        }

                        expandedView.setTextViewText(R.id.big_text, bigText);
                        expandedView.setInt(R.id.big_text, "setVisibility", View.VISIBLE);
                    }

                    // Decoration shared by either expanded layout: icon, title, message,
                    // chronometer and background colour.
                    if (expandedView != null) {
                        if (context.getApplicationInfo().icon != 0) {
                            expandedView.setImageViewResource(R.id.icon, context.getApplicationInfo().icon);
                        } else if (context.getApplicationInfo().logo != 0) {
                            expandedView.setImageViewResource(R.id.icon, context.getApplicationInfo().logo);
                        } else if (context.getResources().getIdentifier("ic_small", "drawable", context.getPackageName()) != 0) {
                            expandedView.setImageViewResource(R.id.icon, context.getResources().getIdentifier("ic_small", "drawable", context.getPackageName()));
                        }

                        expandedView.setTextViewText(R.id.title, title);
                        expandedView.setTextViewText(R.id.text, message);
                        expandedView.setInt(R.id.text, "setVisibility", View.VISIBLE);
                        expandedView.setChronometer(R.id.chronometer, System.currentTimeMillis(), DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME), true);
                        expandedView.setInt(R.id.chronometer, "setVisibility", View.VISIBLE);

                        try {
                            expandedView.setInt(R.id.status_bar_latest_event_content, "setBackgroundColor", Color.parseColor(bundle.getString(NOTI_BACKGROUND_COLOR, "")));
                        } catch (IllegalArgumentException iae) {
                            StoveLogger.d(TAG, iae.toString());
                        }
                    }
                    // This line is reached with expandedView still null when there is neither a
                    // picture nor big text.
                    builder.setCustomBigContentView(expandedView);

                } else if (bigPicture != null) {
                    builder.setLargeIcon(bigPicture);
                    NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                    bigPictureStyle.bigPicture(bigPicture);
                    bigPictureStyle.bigLargeIcon((Bitmap) null);

                    // Before API 24 the message is also shown as summary text under the picture.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        bigPictureStyle.bigPicture(bigPicture);
                        bigPictureStyle.bigLargeIcon((Bitmap) null);
                        bigPictureStyle.setSummaryText(message);
                        builder.setStyle(bigPictureStyle);
                    } else {

                        bigPictureStyle.bigPicture(bigPicture);
                        bigPictureStyle.bigLargeIcon((Bitmap) null);
                        builder.setStyle(bigPictureStyle);
                    }

                } else if (bundle.getString(NOTI_BIG_TEXT, "").length() > 0) {
                    NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                    bigTextStyle.bigText(bigText);
                    builder.setStyle(bigTextStyle);
                }

                // A loaded banner becomes the collapsed view in every case, overriding
                // collapsedView. From API 24 its expand arrow follows the same rule as the
                // collapsed layout.
                if (bannerView != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        if (bigPicture != null || bundle.getString(NOTI_BIG_TEXT, "").length() > 0) {
                            bannerView.setInt(R.id.expand_button, "setVisibility", View.VISIBLE);
                        } else {
                            bannerView.setInt(R.id.expand_button, "setVisibility", View.GONE);
                        }
                    }

                    builder.setCustomContentView(bannerView);
                    builder.setContent(bannerView);
                }

                // The timestamp comes from the time field. A non-numeric value such as "abc" is
                // logged, and the current time is kept.
                long lTime = System.currentTimeMillis();
                try {
                    if (bundle.getString(NOTI_TIME, "") != null) {
                        lTime = Long.parseLong(bundle.getString(NOTI_TIME, ""));
                    }
                } catch (NumberFormatException e) {
                    StoveLogger.w(TAG, e.getMessage(), e);
                }

                // Tag and id together identify the notification, and posting again with both equal
                // replaces the earlier one. OVERLAP uses the package name's hash, so each push
                // replaces the last. Otherwise the id is the current second of the minute, 0 to
                // 59, so pushes arriving at second 7 of different minutes replace each other.
                String tag = context.getPackageName();
                int id = 0;
                if ("OVERLAP".equals(StoveShare.getPushExposureType(getApplicationContext()))) {
                    // 기존 패키지네임 그대로 사용 (Overlap)
                    id = tag.hashCode();
                } else {
                    // 현재 시각의 초 값을 id로 사용 (Replace)
                    id = Calendar.getInstance().get(Calendar.SECOND);
                }

                // Ticker, title and text use the parsed, possibly coloured text, and they feed the
                // standard templates when no custom view was set.
                builder.setTicker(title);
                builder.setContentTitle(title);
                builder.setContentText(message);

                builder.setAutoCancel(true);
                builder.setWhen(lTime);

                // Priority mirrors the channel importance for devices below API 26, where channels
                // do not apply.
                if (importance == NotificationManager.IMPORTANCE_MIN) {
                    builder.setPriority(NotificationCompat.PRIORITY_LOW);
                } else {
                    builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
                }

                // The small icon uses the same fallback as the custom views.
                if (context.getApplicationInfo().icon != 0) {
                    builder.setSmallIcon(context.getApplicationInfo().icon);
                } else if (context.getApplicationInfo().logo != 0) {
                    builder.setSmallIcon(context.getApplicationInfo().logo);
                } else if (context.getResources().getIdentifier("ic_small", "drawable", context.getPackageName()) != 0) {
                    builder.setSmallIcon(context.getResources().getIdentifier("ic_small", "drawable", context.getPackageName()));
                }

                // 노티의 클릭 포커스 처리
                StoveLogger.i(TAG, "getLaunchIntentForPackage");
                StoveLogger.i(TAG, "getPackageName() : " + context.getPackageName());

                // A tap sends an explicit broadcast to EventReceiver, limited to this package and
                // carrying pid, link and event_type PUSH.
                Intent notificationIntent = new Intent(context, EventReceiver.class);
                notificationIntent.setPackage(context.getPackageName());

                if (bundle.getString(NOTI_PID, "").length() > 0) {
                    notificationIntent.putExtra("pid", bundle.getString(NOTI_PID, ""));
                }

                if (bundle.getString(NOTI_LINK_URL, "").length() > 0) {
                    try {
                        // The link is URL-encoded again as UTF-8 before going into the intent; a
                        // link taken from the legacy key was decoded in doWork.
                        notificationIntent.putExtra("link_url", URLEncoder.encode(bundle.getString(NOTI_LINK_URL, ""), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                notificationIntent.putExtra("event_type", "PUSH");

                // The notification id doubles as the request code. With FLAG_UPDATE_CURRENT, a
                // later push with the same id updates the extras seen by an earlier notification's
                // pending intent. FLAG_IMMUTABLE is added from API 23.
                PendingIntent contentIntent = PendingIntent.getBroadcast(context, id, notificationIntent,
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentIntent(contentIntent);

                // This is the only place a notification is posted, always under the package-name
                // tag.
                notificationManager.notify(tag, id, builder.build());
                break;
            default:
                break;
        }
    }
}
