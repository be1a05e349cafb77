/*
 * Shows a popup over the current activity: a dimmed full-window container is added to the decor
 * view, and a child fragment chosen by the "ui_num" value in the params is placed inside a centred
 * frame. newInstance stores the params and request ID, then setFragment adds the container and
 * commits this fragment. onCreateView then sizes the frame, registers an SDK view listener and
 * commits the child fragment. The close button and SDK events all end the same way: the back stack
 * is popped, this fragment is removed and the container is taken off the decor view. setParams
 * must run before the view is created, because both getPopupFragment and setFragment read mParams.
 */
package com.fenvozo.stovesdk.fragment.layer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdk.api.StoveSdk;
import com.fenvozo.stovesdk.manager.RequestManager;
import com.fenvozo.stovesdkcore.core.StoveCoreInterface;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.models.LaunchUIModel;
import com.fenvozo.stovesdkcore.models.PopupUIInfo;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveToast;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

import org.json.JSONObject;

public class PopupLayerMainFragment extends Fragment {

    private static final String TAG = "PopupLayerMainFragment";

    /**
     * Inner frame sized by drawLayout; the child popup fragment is committed into its id,
     * frame_layout, and onBackKeyPressed looks the child up there.
     */
    private FrameLayout mLayoutFrameLayout;
    /**
     * Starts invisible. getPopupFragment shows it for the web view types, the ads listener shows
     * it, and so does setCloseButtonImage when a PopupLayerFragment reports its button data.
     */
    private ImageButton mCloseButton;
    private ImageLoader mImageLoader;
    /**
     * Receives the unpressed entry first and the pressed entry second, and becomes the button
     * background only after both bitmaps have arrived.
     */
    private StateListDrawable mCloseButtonStateListDrawable;

    /**
     * Read by getPopupFragment to pick the child and by setFragment to report the "ui_num" when an
     * overlay already exists.
     */
    private JSONObject mParams;
    /**
     * Kept between events so a second event reuses the open dialog; the confirm handler sets it
     * back to null so the next event builds a fresh one.
     */
    private AlertDialog mStoveAlertDialog = null;
    /**
     * Passed to every LaunchUIModel notification and to WebViewLayerFragment.onBackKeyPressed.
     */
    private String mRequestId;

    /**
     * Reads the display size on each call, so onConfigurationChanged can call it again after a
     * rotation and resize the frame and move the close button.
     */
    private void drawLayout() {

        DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        // getMetrics refills the DisplayMetrics object with the default display's size, so the
        // width and height below come from the display.
        display.getMetrics(displayMetrics);
        final int currentDisplayWidth = displayMetrics.widthPixels;
        final int currentDisplayHeight = displayMetrics.heightPixels;

        StoveLogger.i(TAG, "## currentDisplayWidth : " + currentDisplayWidth +
                "  currentDisplayHeight : " + currentDisplayHeight);

        int scaledWidth = 0;
        int scaledHeight = 0;

        StoveLogger.i(TAG, "## density : " + displayMetrics.density);

        // A screen whose height is greater than its width takes the portrait branch; a square
        // screen takes the landscape branch.
        if (currentDisplayHeight > currentDisplayWidth) {

            float layoutHeightRateToSreen = 0.084375f;
            float layoutWidthRateToSreen = 0.083333336f;

            // Portrait 1080x1920: height margin 162 per side gives 1596. fittedWidth is 897 and
            // the margin-based width is 900. Because 897 < 900, the width becomes 897 and the
            // height stays 1596, so the frame is 897x1596. A wider fittedWidth keeps the margin
            // width and takes the height from it.
            scaledHeight = currentDisplayHeight - (int) (currentDisplayHeight * layoutHeightRateToSreen * 2);
            int fittedWidth = (int) (scaledHeight * (9f / 16));
            scaledWidth = currentDisplayWidth - (int) (currentDisplayWidth * layoutWidthRateToSreen * 2);
            if (fittedWidth < scaledWidth) {
                scaledWidth = fittedWidth;
            } else {
                // On a taller portrait screen the margin width wins. For 1080x2400 the height is
                // 1995, fittedWidth is 1122 and the width is 900; because 1122 >= 900, the height
                // becomes (int)(900*16/9) = 1600, so the frame is 900x1600.
                scaledHeight = (int) (scaledWidth * (16f / 9));
            }

        } else {

            float layoutHeightRateToSreen = 0.083333336f;
            float layoutWidthRateToSreen = 0.084375f;

            // Landscape 1920x1080: the width becomes 1596 and fittedHeight is 897. Because 897 <
            // 900, the height becomes 897 and the width stays 1596, so the frame is 1596x897. A
            // taller fittedHeight keeps the margin height and takes the width from it.
            scaledWidth = currentDisplayWidth - (int) (currentDisplayWidth * layoutWidthRateToSreen * 2);
            int fittedHeight = (int) (scaledWidth * (9f / 16));
            scaledHeight = currentDisplayHeight - (int) (currentDisplayHeight * layoutHeightRateToSreen * 2);
            if (fittedHeight < scaledHeight) {
                scaledHeight = fittedHeight;
            } else {
                // For landscape 2400x1080 the width is 1995, fittedHeight is 1122 and the margin
                // height is 900; because 1122 >= 900, the width becomes 1600, so the frame is
                // 1600x900.
                scaledWidth = (int) (scaledHeight * (16f / 9));
            }

        }

        StoveLogger.i(TAG, "## scaledWidth : " + scaledWidth + "  scaledHeight : " + scaledHeight);

        // The cast requires the frame's parent in popup_layer_main_fragment to be a
        // RelativeLayout; any other parent type throws ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLayoutFrameLayout.getLayoutParams();
        layoutParams.width = scaledWidth;
        layoutParams.height = scaledHeight;
        mLayoutFrameLayout.setLayoutParams(layoutParams);
        mLayoutFrameLayout.invalidate();

        // A new params object is built on each call because addRule accumulates. Reusing the old
        // one after a rotation would keep ABOVE and RIGHT_OF together.
        RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        closeButtonParams.width = (int)StoveUtils.convertDpToPixel(getActivity(), 26f);
        closeButtonParams.height = (int)StoveUtils.convertDpToPixel(getActivity(), 26f);
        // In portrait the 26dp button sits above the frame, aligned to its right edge, with a 10dp
        // gap. In landscape it sits to the right of the frame, aligned to its top, with a 10dp
        // left gap.
        if (currentDisplayHeight > currentDisplayWidth) {
            closeButtonParams.leftMargin = 0;
            closeButtonParams.bottomMargin = (int)StoveUtils.convertDpToPixel(getActivity(), 10f);
            closeButtonParams.addRule(RelativeLayout.ABOVE, R.id.frame_layout);
            closeButtonParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.frame_layout);
        } else {
            closeButtonParams.bottomMargin = 0;
            closeButtonParams.leftMargin = (int)StoveUtils.convertDpToPixel(getActivity(), 10f);
            closeButtonParams.addRule(RelativeLayout.RIGHT_OF, R.id.frame_layout);
            closeButtonParams.addRule(RelativeLayout.ALIGN_TOP, R.id.frame_layout);
        }

        mCloseButton.setLayoutParams(closeButtonParams);
    }

    /**
     * Maps "ui_num" to a child fragment and wires the close button to it. A missing "ui_num" reads
     * as -1 and falls into the default case, which returns null, so onCreateView commits nothing.
     */
    private Fragment getPopupFragment(JSONObject params) {

        Fragment popupFragment = null;

        try {

            int uiId = params.optInt("ui_num", -1);

            switch (uiId) {
                case 3:
                case 6:
                    popupFragment = new WebViewLayerFragment();
                    ((WebViewLayerFragment)popupFragment).setUIID(uiId);
                    // The web view types show the close button at once, while the other types wait
                    // for a callback before showing it.
                    mCloseButton.setVisibility(View.VISIBLE);
                    break;
                case 24:
                    popupFragment = new AdsPopupLayerFragment();
                    if (getArguments() != null) {
                        popupFragment.setArguments(getArguments());
                        ((AdsPopupLayerFragment)popupFragment).setUIID(uiId);
                    }
                    break;
                case 1:
                case 8:
                case 9:
                    popupFragment = new PopupLayerFragment();
                    if (getArguments() != null) {
                        popupFragment.setArguments(getArguments());
                    }
                    ((PopupLayerFragment)popupFragment).setUIID(uiId);
                    ((PopupLayerFragment)popupFragment).setOnCloseButtonImageListener(new PopupLayerFragment.OnCloseButtonImageListener() {
                        @Override
                        public void setCloseButtonImage(PopupUIInfo.CloseButtonData closeButtonImage, boolean isVisible) {
                            PopupLayerMainFragment.this.setCloseButtonImage(closeButtonImage, isVisible);
                        }
                    });
                    break;
                default:
                    try {
                        // An unknown type removes the overlay container and, in the finally block,
                        // reports "Closed UI - 0" even if the removal threw.
                        ViewGroup rootView = (ViewGroup) getActivity().getWindow().getDecorView();
                        if (rootView != null) {
                            View fragmentContainer = rootView.findViewById(R.id.stove_content);
                            rootView.removeView(fragmentContainer);
                        }
                    } catch (Exception e) {
                        StoveLogger.w(TAG, e.getMessage(), e);
                    } finally {
                        StoveNotifier.notifyLaunchUI(new LaunchUIModel(mRequestId, 0, "Closed UI - 0", 0));
                    }

                    popupFragment = null;
            }

        } catch (Exception e) {
            // Any exception is only logged, so the method returns whatever child was built before
            // it, which may be null.
            StoveLogger.w(TAG, e.getMessage(), e);
        }

        // The ads child keeps the close button hidden until it reports that its URL is ready.
        if (popupFragment != null && popupFragment instanceof AdsPopupLayerFragment) {
            setCloseButtonVisibility(false);
            ((AdsPopupLayerFragment)popupFragment).setOnAdsUrlReadyListener(new AdsPopupLayerFragment.OnAdsUrlReadyListener() {
                @Override
                public void onAdsUrlReady() {
                    PopupLayerMainFragment.this.setCloseButtonVisibility(true);
                }
            });
        }

        return popupFragment;
    }

    /**
     * Both views must be found before drawLayout runs, because drawLayout resizes the frame and
     * sets the button's params.
     */
    private void initLayout(View rootView) {

        mLayoutFrameLayout = (FrameLayout) rootView.findViewById(R.id.frame_layout);

        mCloseButton = (ImageButton) rootView.findViewById(R.id.btnLayerClose);
        // INVISIBLE, unlike GONE, keeps the button's space in the RelativeLayout, so showing it
        // later does not shift the layout.
        mCloseButton.setVisibility(View.INVISIBLE);
        mCloseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The close button behaves exactly like the back key, so the child fragment
                // decides how to close.
                onBackKeyPressed();
            }
        });
        drawLayout();
    }

    /**
     * Only type 0, which uses downloaded images, needs both a normal and a pressed URL. Any other
     * type passes as long as the data is non-null, because it maps to a bundled drawable; for
     * example, type 2 with null button info is valid.
     */
    private boolean isValidData(PopupUIInfo.CloseButtonData buttonData) {

        if (buttonData == null) return false;

        if (buttonData.getType() == 0) {
            PopupUIInfo.ButtonInfo normalButton = buttonData.getNormal();
            PopupUIInfo.ButtonInfo pressedButton = buttonData.getPressed();

            if (normalButton == null || pressedButton == null) return false;

            String imagePath = normalButton.getFile_url();
            String imagePathPressed = pressedButton.getFile_url();

            if (StoveUtils.isNull(imagePath) || StoveUtils.isNull(imagePathPressed)) return false;

        }

        return true;
    }

    /**
     * Loads the normal image first and requests the pressed image only after the normal bitmap
     * arrives. The button becomes visible only when both are set. An error on either image falls
     * back to selector_btn_webview_close. A callback may come after the popup has closed, so it
     * takes the button's resources, which a detached fragment no longer has.
     */
    private void loadCloseButtonImage(PopupUIInfo.CloseButtonData buttonData) {

        mImageLoader = RequestManager.getInstance(getActivity()).getImageLoader();

        mCloseButtonStateListDrawable = new StateListDrawable();

        String imagePath = buttonData.getNormal().getFile_url();
        String imagePathPressed = buttonData.getPressed().getFile_url();

        // The cache checks are only logged and do not change the flow. The 100x100 limit matches
        // the get call because Volley's cache key includes the maximum size.
        boolean normal_cache = mImageLoader.isCached(imagePath, 100, 100);
        boolean pressed_cache = mImageLoader.isCached(imagePathPressed, 100, 100);
        StoveLogger.i(TAG, "isCached normal : " + normal_cache + "  pressed : " + pressed_cache);

        mImageLoader.get(imagePath, new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                StoveLogger.w(TAG, "Normal ImageLoader onErrorResponse : " + error.getLocalizedMessage());

                mCloseButton.setBackground(mCloseButton.getResources().getDrawable(R.drawable.selector_btn_webview_close));
                mCloseButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                StoveLogger.i(TAG, "normal ImageLoader onResponse : " + response.getRequestUrl());

                // Volley can answer at once with a null bitmap while the request is in flight and
                // then call onResponse again with the bitmap, so a null result here just waits.
                if (response.getBitmap() != null) {

                    Drawable normal = new BitmapDrawable(mCloseButton.getResources(), response.getBitmap());

                    // The negated attribute makes this entry match only when the button is not
                    // pressed, so it does not hide the pressed entry added after it.
                    mCloseButtonStateListDrawable.addState(new int[]{-android.R.attr.state_pressed}, normal);

                    mImageLoader.get(imagePathPressed, new ImageLoader.ImageListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            StoveLogger.w(TAG, "Pressed ImageLoader onErrorResponse : " + error.getLocalizedMessage());

                            mCloseButton.setBackground(mCloseButton.getResources().getDrawable(R.drawable.selector_btn_webview_close));
                            mCloseButton.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                            StoveLogger.i(TAG, "pressed ImageLoader onResponse : " + response.getRequestUrl());

                            if (response.getBitmap() != null) {

                                Drawable pressed = new BitmapDrawable(mCloseButton.getResources(), response.getBitmap());

                                mCloseButtonStateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressed);

                                mCloseButton.setBackground(mCloseButtonStateListDrawable);
                                mCloseButton.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            }
        }, 100, 100);
    }

    /**
     * Returns nothing; the new fragment attaches itself through setFragment.
     */
    public static void newInstance(Activity activity, String requestId, JSONObject params) {

        PopupLayerMainFragment.newInstance(activity, requestId, params, null);
    }

    public static void newInstance(Activity activity, String requestId, JSONObject params, Bundle bundle) {
        // The arguments, params and request ID are set before setFragment, because its commit
        // leads to onCreateView reading them and its else branch reads mParams directly.
        PopupLayerMainFragment newFragment = new PopupLayerMainFragment();
        newFragment.setArguments(bundle);
        newFragment.setParams(params);
        newFragment.setRequestId(requestId);
        newFragment.setFragment(activity);
    }

    /**
     * Hides the button first. A false isVisible leaves it hidden, and invalid data falls back to
     * the type 1 bundled close button.
     */
    private void setCloseButtonImage(PopupUIInfo.CloseButtonData closeButtonImage, boolean isVisible) {

        mCloseButton.setVisibility(View.INVISIBLE);

        if (isVisible) {
            if (!isValidData(closeButtonImage)) {
                mCloseButton.setVisibility(View.VISIBLE);
                mCloseButton.setBackground(getResources().getDrawable(R.drawable.selector_btn_layer_popup_close_type1));
                return;
            }

            int buttonStyleType = closeButtonImage.getType();

            if (buttonStyleType == 0) {
                // load
                loadCloseButtonImage(closeButtonImage);
            } else {
                setCloseButtonTemplate(buttonStyleType);
            }
        }
    }

    /**
     * Types 1 to 6 each pick their own bundled selector; any other value uses type 1.
     */
    private void setCloseButtonTemplate(int buttonStyleType) {

        mCloseButton.setVisibility(View.VISIBLE);

        switch (buttonStyleType) {
            case 1:
                mCloseButton.setBackground(getResources().getDrawable(R.drawable.selector_btn_layer_popup_close_type1));
                break;
            case 2:
                mCloseButton.setBackground(getResources().getDrawable(R.drawable.selector_btn_layer_popup_close_type2));
                break;
            case 3:
                mCloseButton.setBackground(getResources().getDrawable(R.drawable.selector_btn_layer_popup_close_type3));
                break;
            case 4:
                mCloseButton.setBackground(getResources().getDrawable(R.drawable.selector_btn_layer_popup_close_type4));
                break;
            case 5:
                mCloseButton.setBackground(getResources().getDrawable(R.drawable.selector_btn_layer_popup_close_type5));
                break;
            case 6:
                mCloseButton.setBackground(getResources().getDrawable(R.drawable.selector_btn_layer_popup_close_type6));
                break;
            default:
                mCloseButton.setBackground(getResources().getDrawable(R.drawable.selector_btn_layer_popup_close_type1));
        }
    }

    /**
     * Allows only one overlay per activity: if stove_content already exists, this popup is not
     * shown and only a "Closed UI" notification with its "ui_num" is sent.
     */
    private void setFragment(Activity activity) {

        StoveLogger.i(TAG, "setFragment");

        if (activity.findViewById(R.id.stove_content) == null) {

            FrameLayout fragmentContainer = new FrameLayout(activity);
            fragmentContainer.setId(R.id.stove_content);
            // The clickable container takes touches so they do not reach the activity underneath,
            // and the background colour dims it.
            fragmentContainer.setClickable(true);
            fragmentContainer.setBackgroundResource(R.color.C_33000000);

            ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView().getRootView();
            rootView.addView(fragmentContainer, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
            ));

            // addToBackStack lets the later popBackStack calls undo this transaction, and
            // commitAllowingStateLoss lets the commit go through even after the activity's state
            // has been saved.
            activity.getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.stove_content, this)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        } else {

            try {

                // getInt throws when "ui_num" is missing; the catch logs it and no notification is
                // sent.
                int uiId = mParams.getInt("ui_num");

                StoveToast.showDevToast(getActivity(), "LaunchUI", 0, "Closed UI - " + uiId);
                StoveNotifier.notifyLaunchUI(new LaunchUIModel(mRequestId, 0, "Closed UI - " + uiId, uiId));
            } catch (Exception e) {
                StoveLogger.w(TAG, e.getMessage(), e);
            }

        }
    }

    public void setCloseButtonVisibility(boolean visibility) {

        mCloseButton.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
    }

    public void setParams(JSONObject params) {
        StoveLogger.i(TAG, "setParams : " + params.toString());

        mParams = params;
    }

    public void setRequestId(String requestId) {
        mRequestId = requestId;
    }

    /**
     * Passes -1 as the HTTP status when the caller has none.
     */
    private void showStoveAlertDialog(final int returnCode, final String message, boolean fromHeartbeat) {

        showStoveAlertDialog(returnCode, message, -1, fromHeartbeat);
    }

    private void showStoveAlertDialog(final int returnCode, final String message, final int httpStatusCode, final boolean fromHeartbeat) {

        // A dialog that is already open gets its message and button replaced, and show is skipped
        // when it is already showing.
        if (mStoveAlertDialog == null) {
            mStoveAlertDialog = new AlertDialog.Builder(getActivity()).create();
        }

        mStoveAlertDialog.setMessage(message);
        mStoveAlertDialog.setCancelable(false);
        mStoveAlertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.passwordreset_alert_notice_changepassword_button_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // On confirm, the SDK is sent the event result, then the listener is cleared and
                // the overlay is torn down the same way closeView does it.
                mStoveAlertDialog = null;

                StoveNotifier.notifyEventResult(returnCode, message, httpStatusCode, fromHeartbeat);

                StoveSdk.getInstance().setViewListener(null);

                dialogInterface.dismiss();

                FragmentManager manger = getActivity().getFragmentManager();
                manger.popBackStack();
                manger.beginTransaction().remove(PopupLayerMainFragment.this).commit();

                ViewGroup rootView = (ViewGroup)getActivity().getWindow().getDecorView();

                if (rootView != null) {

                    View fragmentContainer = rootView.findViewById(R.id.stove_content);
                    rootView.removeView(fragmentContainer);
                }
            }
        });

        if(!mStoveAlertDialog.isShowing()) {
            mStoveAlertDialog.show();
        }
    }

    /**
     * Looks up the child in frame_layout. For a web view child, it notifies the child and removes
     * the overlay here. The ads and popup children handle closing themselves. With no matching
     * child, nothing happens.
     */
    public void onBackKeyPressed() {

        FragmentManager mng = getActivity().getFragmentManager();
        Fragment topFragment = mng.findFragmentById(R.id.frame_layout);

        if (topFragment instanceof WebViewLayerFragment) {

            ((WebViewLayerFragment)topFragment).onBackKeyPressed(mRequestId);

            StoveSdk.getInstance().setViewListener(null);

            mng.popBackStack();
            mng.beginTransaction().remove(this).commit();

            ViewGroup rootView = (ViewGroup) getActivity().getWindow().getDecorView();

            if (rootView != null) {
                View fragmentContainer = rootView.findViewById(R.id.stove_content);
                rootView.removeView(fragmentContainer);
            }

        } else if (topFragment instanceof AdsPopupLayerFragment) {

            ((AdsPopupLayerFragment)topFragment).onBackKeyPressed();

        } else if (topFragment instanceof PopupLayerFragment) {

            ((PopupLayerFragment)topFragment).onBackKeyPressed();
        }
    }

    /**
     * Android calls this only when the activity handles the configuration change itself instead of
     * being recreated, and the frame is then re-fitted to the new size.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        drawLayout();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            Bundle savedInstanceState
    ) {

        StoveLogger.i(TAG, "PopupLayerMainFragment onCreateView");

        View rootView = inflater.inflate(R.layout.popup_layer_main_fragment, container, false);
        initLayout(rootView);

        // The SDK closes or reports events through this listener. Each path clears the listener
        // before tearing down, so no later call reaches a removed fragment.
        StoveSdk.getInstance().setViewListener(new StoveCoreInterface.StoveEventListener() {
            @Override
            public void closeView() {

                StoveSdk.getInstance().setViewListener(null);

                FragmentManager manger = getActivity().getFragmentManager();
                manger.popBackStack();
                manger.beginTransaction().remove(PopupLayerMainFragment.this).commit();

                ViewGroup rootView = (ViewGroup)getActivity().getWindow().getDecorView();

                if (rootView != null) {

                    View fragmentContainer = rootView.findViewById(R.id.stove_content);
                    rootView.removeView(fragmentContainer);
                }
            }

            @Override
            public void notifyStoveEvent(final int returnCode, final String message,
                                         final int httpStatusCode, final boolean fromHeartbeat) {

                // When the SDK's alert dialog is turned off, the event result is sent at once and
                // the overlay closes; otherwise closing waits for the dialog's confirm button.
                if (!Stove.useStoveAlertDialog()) {
                    StoveNotifier.notifyEventResult(returnCode, message, httpStatusCode, fromHeartbeat);

                    StoveSdk.getInstance().setViewListener(null);

                    FragmentManager manger = getActivity().getFragmentManager();
                    manger.popBackStack();
                    manger.beginTransaction().remove(PopupLayerMainFragment.this).commit();

                    ViewGroup rootView = (ViewGroup) getActivity().getWindow().getDecorView();

                    if (rootView != null) {

                        View fragmentContainer = rootView.findViewById(R.id.stove_content);
                        rootView.removeView(fragmentContainer);
                    }
                } else {

                    showStoveAlertDialog(returnCode, message, httpStatusCode, fromHeartbeat);
                }
            }
        });

        try {

            Activity activity = getActivity();

            if (activity != null) {
                // The child is chosen on the calling thread, but its commit is posted to the UI
                // thread; runOnUiThread runs it at once when already on that thread.
                final Fragment fragment = getPopupFragment(mParams);
                final FragmentManager fragmentManager = activity.getFragmentManager();

                if (fragment != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                FragmentTransaction transaction = fragmentManager.beginTransaction();
                                // The class name is used as the tag, so the child can also be
                                // found by tag in the activity's fragment manager.
                                transaction.replace(R.id.frame_layout, fragment, fragment.getClass().getName());
                                transaction.commit();
                            } catch (Exception e) {

                                // If the commit fails, the container is removed so the dimmed
                                // layer does not stay over the activity with nothing in it.
                                ViewGroup rootView = (ViewGroup) getActivity().getWindow().getDecorView();

                                if (rootView != null) {
                                    View fragmentContainer = rootView.findViewById(R.id.stove_content);
                                    rootView.removeView(fragmentContainer);
                                }
                            }
                        }
                    });
                }
            }

        } catch (Exception e) {
            StoveLogger.w(TAG, e.getMessage(), e);

            // A failure while choosing or committing the child also removes the container.
            ViewGroup decorView = (ViewGroup) getActivity().getWindow().getDecorView();

            if (decorView != null) {
                View fragmentContainer = decorView.findViewById(R.id.stove_content);
                decorView.removeView(fragmentContainer);
            }
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The hosted popup sits in the activity's fragment manager, so it leaves with this overlay.
        Fragment hostedFragment = getFragmentManager().findFragmentById(R.id.frame_layout);
        if (hostedFragment != null) {
            getFragmentManager().beginTransaction().remove(hostedFragment).commitAllowingStateLoss();
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        StoveLogger.i(TAG, "PopupLayerMainFragment onViewCreated");
    }
}
