/*
 * Shows the community screen, or a board-write screen, as a fragment laid over the host activity's
 * whole window. newInstance turns the JSON params into a CommunityParam and into bundle arguments,
 * then commits the fragment into a full-screen container on the decor view; the container is
 * removed again when the back stack empties. onViewCreated reads the arguments and asks
 * CommunityNetwork to issue or refresh an online access token, and the network answers through
 * onResponse, onErrorResponse and onCommonError. In board-write mode each media file in the params
 * is uploaded in turn before the content view is built. Closing pops the back stack, and onDestroy
 * reports the stored return code and message through StoveNotifier.
 */
package com.fenvozo.stovesdk.community.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.fenvozo.feed.listener.FeedViewCloseListener;
import com.fenvozo.stovesdk.api.StoveSdk;
import com.fenvozo.stovesdk.feed.R;
import com.fenvozo.stovesdk.feed.community.CommnunityContentView;
import com.fenvozo.stovesdk.feed.community.CommunityNetwork;
import com.fenvozo.stovesdk.feed.community.ProgressBarDialog;
import com.fenvozo.stovesdk.feed.community.ResFromNet;
import com.fenvozo.stovesdk.feed.community.data.CommunityAccessTokenManager;
import com.fenvozo.stovesdk.feed.community.data.CommunityMedia;
import com.fenvozo.stovesdk.feed.community.data.CommunityParam;
import com.fenvozo.stovesdk.feed.community.data.GuestBookInfo;
import com.fenvozo.stovesdk.feed.utils.QosFeedPreference;
import com.fenvozo.stovesdk.feed.utils.QosFeedUtils;
import com.fenvozo.stovesdk.feed.view.listener.FeedViewListener;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.models.LaunchUIModel;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.utils.JSONUtil;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogUtil;
import com.fenvozo.stovesdkcore.utils.StoveLogger;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Serves as the FeedViewListener that the content view calls to close, and as the ResFromNet sink
 * for every CommunityNetwork request it starts.
 */
public class CommunityMainFragment extends Fragment implements FeedViewListener, ResFromNet {

    /**
     * TAG
     */
    private static final String      TAG                   = "CommunityMainFragment";

    /**
     * 파일 첨부
     */
    private final int                     REQUEST_FILE_ATTACH = 0;

    /**
     * 커뮤니티 화면
     */
    private CommnunityContentView           mCvContent;
    /**
     * root layout
     */
    private FrameLayout                     mFlRoot;
    /**
     * app params
     */
    private CommunityParam                  mParam;


    /**
     * Together with mReturnMsg this is what onDestroy reports; it stays 0 / "Success" unless
     * closeContentView stored something else first.
     */
    private int                             mReturnCode         = 0;
    /**
     * return msg
     */
    private String                          mReturnMsg          = "Success";
    /**
     * request id
     */
    private String                          mRequestId;
    /**
     * ui id
     */
    private int                             mUiId;
    /**
     * 네트워크 처리 모듈
     */
    private CommunityNetwork                mNetwork;



    /**
     * GuestBookInfo in arguments
     */
    private GuestBookInfo                   mInfo;

    /**
     * 임시 카드 번호
     */
    private String                          mTempCardNo;

    /**
     * 백스택이 비면 컨테이너 뷰를 제거
     */
    private FragmentManager.OnBackStackChangedListener mOnBackStackListener = null;

    /**
     * Told of the close from onDestroy, with a null argument.
     */
    private FeedViewCloseListener mCloseListener       = null;

    /**
     * 카메라 캡쳐
     */
    private Uri                             mMediaUri;
    /**
     * ProgressBarDialog
     */
    private ProgressBarDialog               mPbDialog;
    /**
     * bmp quality
     */
    private int                             mQuality            = 70;
    /**
     * upploadIndex
     */
    private int                             mUpploadIndex       = 0;

    /**
     * Adds the fragment on top of the activity, with no layout of its own in the activity. It
     * creates the host container if needed, registers a single back-stack listener per fragment
     * instance, and commits a replace that is also added to the back stack.
     */
    private void addFragment(final Activity activity) {
        final FragmentManager fm = activity.getFragmentManager();
        // Only the absence of a fragment in the container id is checked. When there is none, a
        // fresh FrameLayout with that id is stretched over the whole decor view to host this
        // fragment.
        if (fm.findFragmentById(R.id.stove_content) == null) {
            FrameLayout frameView = new FrameLayout(activity);
            frameView.setId(R.id.stove_content);
            ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
            rootView.addView(frameView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }

        if (mOnBackStackListener == null) {
            mOnBackStackListener = new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {
                    // Runs after a pop. Once no entries remain, the overlay container is taken off
                    // the decor view and the listener removes itself, so later back-stack changes
                    // in the activity no longer touch this fragment.
                    if (fm.getBackStackEntryCount() < 1) {
                        ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
                        if (rootView != null) {
                            View contentView = rootView.findViewById(R.id.stove_content);
                            rootView.removeView(contentView);
                        }

                        fm.removeOnBackStackChangedListener(mOnBackStackListener);
                    }
                }
            };
            fm.addOnBackStackChangedListener(mOnBackStackListener);
        }

        // Because the transaction is on the back stack, the popBackStack in closeContentView
        // reverses it, and that pop in turn fires the listener above.
        fm.beginTransaction()
                .replace(R.id.stove_content, this)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Builds a file Uri under DCIM/Camera, named from the current time in "yyyyMMdd_hhmmss" form
     * plus the given extension. Only the directory is created here; the camera app writes the file
     * through EXTRA_OUTPUT.
     */
    private Uri crateMediaUri(String extension) {
        String storageState = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + "/Camera";

        String dateFormat = DateFormat.format("yyyyMMdd_hhmmss", new Date()).toString();
        String fileName = dateFormat + extension;

        File directory = new File(storageState);
        if (!directory.exists()) {
            directory.mkdirs();
        }

        File imageFile = new File(storageState + "/" + fileName);

        return Uri.fromFile(imageFile);
    }

    /**
     * Param에 넘어온 Media 파일이 있는 지 여부
     *
     * @return true : 파일있음
     */
    private boolean hasMediaFile() {
        // Param null Check
        // media size 0
        if (mParam == null || mParam.getMedia() == null || mParam.getMedia().size() == 0)
            return false;

        // 실제 파일 있는 지 여부
        File file;
        // Every listed path must exist on disk. One missing file makes the whole check false, so
        // onViewCreated then treats the params as carrying no media.
        for (int i = 0; i < mParam.getMedia().size(); i++) {
            file = new File(((CommunityMedia) mParam.getMedia().get(i)).getPath());
            if (!file.exists())
                return false;
        }

        return true;
    }

    /**
     * Param에 넘어온 Media 파일이 10MB 초과인 지 여부
     *
     * @return true : 10초과
     */
    private boolean isExcesedFileSize() {
        // In onViewCreated this runs only after hasMediaFile returned true, so the media list is
        // known to be non-null and non-empty there.
        if (mParam == null) {
            return false;
        }

        File file;
        for (int i = 0; i < mParam.getMedia().size(); i++) {
            file = new File(((CommunityMedia) mParam.getMedia().get(i)).getPath());
            // Exactly COMMUNITY_MAX_MEDIA_FILE_SIZE (10 MiB) is allowed. The toast appears for the
            // first oversized file only.
            if(file.length() > QosFeedUtils.COMMUNITY_MAX_MEDIA_FILE_SIZE) {
                Toast.makeText(getActivity(), R.string.too_big_image_file, Toast.LENGTH_SHORT).show();
                return true;
            }
        }

        return false;
    }

    /**
     * attach fragment
     *
     * @param activity activity and context
     * @param closeListener feed close listener
     * @param params feed params
     * @return CommunityMainFragment
     */
    public static Fragment newInstance(Activity activity, FeedViewCloseListener closeListener, JSONObject params) {
        // Listener and params are set before addFragment commits. setParams attaches the
        // arguments, and the asynchronous commit guarantees onViewCreated reads them only later.
        CommunityMainFragment communityView = new CommunityMainFragment();
        communityView.setCloseListener(closeListener);
        communityView.setParams(params);
        communityView.addFragment(activity);
        return communityView;
    }

    private void setCloseListener(FeedViewCloseListener closeListener) {
        mCloseListener = closeListener;
    }

    /**
     *
     * 미디어 타입이 이미지면 압축 후 업로드, 그 외는 바로 업로드
     *
     */
    private void uploadMedia() {
        // Uploads only the entry at mUpploadIndex. onResponse advances the index and calls back in
        // for the next entry, so the uploads run one after another, never in parallel.
        if (mParam == null) {
            return;
        }

        // The dialog is built once and reused. Every network callback dismisses it, and each
        // further upload shows it again.
        if (mPbDialog == null) {
            mPbDialog = new ProgressBarDialog(getActivity());
        }

        if (!mPbDialog.isShowing()) {
            mPbDialog.show();
        }
        // 실제 파일
        File f;
        // 이미지 압축 필요여부 확인
        if (((CommunityMedia) mParam.getMedia().get(mUpploadIndex)).getType().equals("IMAGE")) {
            f = QosFeedUtils.compressImageFile(getActivity(), ((CommunityMedia) mParam.getMedia().get(mUpploadIndex)).getPath(), mQuality);
        } else {
            String filePath = ((CommunityMedia) mParam.getMedia().get(mUpploadIndex)).getPath();
            StoveLogger.d(TAG, "filePath : " + filePath);
            f = new File(filePath);
        }

        StoveLogger.d(TAG, "file.exists() : " + f.exists());
        StoveLogger.d(TAG, "file.length() : " + f.length());
        String extraData = "";

        // A missing meta content, an empty string or the literal text "null" all collapse to "",
        // so meta_content is always sent as a plain string.
        if (((CommunityMedia) mParam.getMedia().get(mUpploadIndex)).getMetaContent() != null) {
            extraData = ((CommunityMedia) mParam.getMedia().get(mUpploadIndex)).getMetaContent().toString();
        }

        if (extraData == null || extraData.equals("") || extraData.equals("null")) {
            extraData = "";
        }

        StoveLogger.d(TAG, "getExtraData  json : " + extraData);


        // The online token is the one issued or refreshed during the onViewCreated flow, before
        // the first upload was started.
        String accessToken = CommunityAccessTokenManager.getOnlineAccessToken(getActivity());
        QosFeedPreference.getFeedAccessToken(getActivity());

        HashMap<String, String> param = new HashMap<>();

        param.put("access_token", accessToken);
        param.put("card_no", "");
        param.put("media_type", ((CommunityMedia) mParam.getMedia().get(mUpploadIndex)).getType());
        param.put("media_file_size", String.valueOf(f.length()));
        // Null on the first upload. Afterwards it holds the number returned by the previous
        // upload, so later files carry the card number that earlier uploads produced.
        param.put("temp_card_no", mTempCardNo);
        param.put("game_no", QosFeedUtils.getGameNo());
        param.put("reg_type", "SYS");
        param.put("meta_content", extraData);

        // board_key is sent only when the params hold a non-empty value; otherwise the key is left
        // out of the request.
        if (!TextUtils.isEmpty(mParam.getBoardKey())) {
            param.put("board_key", mParam.getBoardKey());
        }

        mNetwork.createFeedMedia(param, f);
    }

    @Override
    public void closeContentView(int returnCode, String returnMsg) {
        mReturnCode = returnCode;
        mReturnMsg = returnMsg;

        try {
            getFragmentManager().popBackStack();
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A camera capture that wrote to EXTRA_OUTPUT may return no Intent or no data, so the Uri
        // prepared in startAttach is filled in and the content view still gets a location.
        if (requestCode == REQUEST_FILE_ATTACH) {
            if (data == null) {
                data = new Intent();
                data.setData(mMediaUri);
            } else if (data != null && data.getData() == null) {
                data.setData(mMediaUri);
            }

            if (mCvContent != null && data != null) {
                mCvContent.onAttachResult(resultCode, data);
            }
        }

        // Cleared after every result, whatever the request code, so an old capture Uri is never
        // handed out again.
        mMediaUri = null;
    }

    @Override
    public void onCommonError(int reqId, Object errMsg) {
        StoveLogger.i(TAG,"onCommonError reqID : " + 256);

        if (mPbDialog != null && mPbDialog.isShowing()) {
            mPbDialog.dismiss();
        }

        if (QosFeedUtils.isCommunityMode(mUiId)) {
            if (reqId == CommunityNetwork.NET_GET_ONLINE_ACCESS_TOKEN_REQ) {
                StoveLogger.d(TAG,"onCommonError issueAT");
                try {
                    if (errMsg instanceof JSONObject) {
                        JSONObject jsonObject = (JSONObject) errMsg;

                        // Missing keys or a non-numeric return_code throw here, and the catch
                        // turns that into 39001 with the exception message.
                        int returnCode = Integer.parseInt(jsonObject.getString("return_code"));
                        String returnMessage = jsonObject.getString("return_message");
                        closeContentView(returnCode, returnMessage);
                    } else {
                        closeContentView(39001, "Network Error");
                        StoveLogUtil.sendNetworkError(getActivity(), 4, mUiId, "Response Invalid Data");
                    }
                } catch (Exception e) {
                    StoveLogger.w(TAG, "error", e);
                    closeContentView(39001, "Network Error");
                    StoveLogUtil.sendNetworkError(getActivity(), 4, mUiId, e.getMessage());
                }
            } else if (reqId == CommunityNetwork.NET_REFRESH_ACCESS_TOKEN_REQ){
                //error
                StoveLogger.d(TAG,"onCommonError - refreshAT");
                // The new issue request answers through these same callbacks, so a failure of the
                // issue itself closes the screen on the branch above.
                mNetwork.issueOnlineAccessToken();
            }
        } else {
            closeContentView(39001, "Network Error");
            StoveLogUtil.sendNetworkError(getActivity(), 4, mUiId, "Response Invalid Data");
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // A full-size transparent root. Setting a click listener, even a null one, makes the view
        // clickable, so touches on the overlay are taken here and not passed to the activity
        // beneath.
        mFlRoot = new FrameLayout(getActivity());
        mFlRoot.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        mFlRoot.setBackgroundColor(Color.TRANSPARENT);
        mFlRoot.setOnClickListener(null);
        return mFlRoot;
    }

    @Override
    public void onDestroy() {
        if (mCvContent != null) {
            mCvContent.ifPlayingYoutubeThenStop();
        }

        if (mCloseListener != null) {
            mCloseListener.onClose(null);
        }

        if (StoveSdk.getInstance().getCommunityViewListener() != null) {
            StoveSdk.getInstance().setCommunityViewListener(null);
        }

        StoveNotifier.notifyLaunchUI(new LaunchUIModel(mRequestId, mReturnCode, mReturnMsg, mUiId));

        super.onDestroy();
    }

    /**
     * Handled exactly like onCommonError: the dialog is dismissed, and the same community-mode
     * token branches and 39001 fallback apply.
     */
    @Override
    public void onErrorResponse(int reqId, Object errMsg) {
        StoveLogger.i(TAG,"onCommonError reqID : " + 256);

        if (mPbDialog != null && mPbDialog.isShowing()) {
            mPbDialog.dismiss();
        }

        if (QosFeedUtils.isCommunityMode(mUiId)) {
            if (reqId == CommunityNetwork.NET_GET_ONLINE_ACCESS_TOKEN_REQ) {
                StoveLogger.d(TAG,"onCommonError issueAT");
                try {
                    if (errMsg instanceof JSONObject) {
                        JSONObject jsonObject = (JSONObject) errMsg;

                        int returnCode = Integer.parseInt(jsonObject.getString("return_code"));
                        String returnMessage = jsonObject.getString("return_message");
                        closeContentView(returnCode, returnMessage);
                    } else {
                        closeContentView(39001, "Network Error");
                        StoveLogUtil.sendNetworkError(getActivity(), 4, mUiId, "Response Invalid Data");
                    }
                } catch (Exception e) {
                    StoveLogger.w(TAG, "error", e);
                    closeContentView(39001, "Network Error");
                    StoveLogUtil.sendNetworkError(getActivity(), 4, mUiId, e.getMessage());
                }
            } else if (reqId == CommunityNetwork.NET_REFRESH_ACCESS_TOKEN_REQ){
                //error
                StoveLogger.d(TAG,"onCommonError - refreshAT");
                mNetwork.issueOnlineAccessToken();
            }
        } else {
            closeContentView(39001, "Network Error");
            StoveLogUtil.sendNetworkError(getActivity(), 4, mUiId, "Response Invalid Data");
        }

    }

    /**
     * Drives the flow. For example, with two media in write mode, the token response starts the
     * upload of index 0. The first upload response stores card A and moves to index 1 < 2, so it
     * uploads again. The second stores card B, reaches 2, and falls through to build the view and
     * load B. In community mode the token response builds the view at once with no card.
     */
    @Override
    public void onResponse(int reqId, Object returnData) {
        StoveLogger.i(TAG,"onCommonError reqID : " + 256);

        if (mPbDialog != null && mPbDialog.isShowing()) {
            mPbDialog.dismiss();
        }
        // With the online token in place, the community page opens. A post first uploads each of its
        // media, then opens the write page with the temporary card number that the uploads give.
        if (reqId == CommunityNetwork.CREEATE_FEED_MEDIA) {
            mTempCardNo = (String) returnData;
            if (++mUpploadIndex < mParam.getMedia().size()) {
                uploadMedia();
                return;
            }
        } else if (!QosFeedUtils.isCommunityMode(mUiId) && mCvContent == null) {
            uploadMedia();
            return;
        }
        // Only the first response that gets here builds the view. The WebView is loaded with a
        // card number only when uploads produced one.
        if (mCvContent == null) {
            mCvContent = new CommnunityContentView(getActivity(), mUiId, mParam, mInfo, this);
            mFlRoot.addView(mCvContent);
            if (mTempCardNo != null) {
                mCvContent.loadWebView(mTempCardNo);
            }
            return;
        }

        if (QosFeedUtils.isCommunityMode(mUiId)) {
            if (256 == 1) {
                StoveLogger.d(TAG,"onCommonError issueAT");
                try {
                    if (returnData instanceof JSONObject) {
                        JSONObject jsonObject = (JSONObject) returnData;

                        int returnCode = Integer.parseInt(jsonObject.getString("return_code"));
                        String returnMessage = jsonObject.getString("return_message");
                        closeContentView(returnCode, returnMessage);
                    } else {
                        closeContentView(39001, "Network Error");
                        StoveLogUtil.sendNetworkError(getActivity(), 4, mUiId, "Response Invalid Data");
                    }
                } catch (Exception e) {
                    StoveLogger.w(TAG, "error", e);
                    closeContentView(39001, "Network Error");
                    StoveLogUtil.sendNetworkError(getActivity(), 4, mUiId, e.getMessage());
                }
            } else if (256 == 2){
                //error
                StoveLogger.d(TAG,"onCommonError - refreshAT");
                mNetwork.issueOnlineAccessToken();
            }
        } else {
            closeContentView(39001, "Network Error");
            StoveLogUtil.sendNetworkError(getActivity(), 4, mUiId, "Response Invalid Data");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle extra = getArguments();

        if (extra != null) {
            mRequestId = extra.getString("requestId");
            mUiId = extra.getInt("ui_num");

            if (mUiId == 206) {
                mInfo = new GuestBookInfo();
                mInfo.setIs_mine(extra.getBoolean("is_mine"));
                if (!mInfo.is_mine()) {
                    mInfo.setMember_no(extra.getString("member_no"));
                    mInfo.setNickname_no(extra.getString("nickname_no"));
                }
            }
            QosFeedUtils.setCommunityUrl(
                    extra.getString("commnunity_url"));
        }

        mNetwork = new CommunityNetwork(getActivity(), this);
        Map configInfo = OnlineSetting.getInstance().getConfigInfo();
        if (configInfo != null
                && configInfo.containsKey("COMMUNITY_IMAGE_QUALITY")
                && !TextUtils.isEmpty((CharSequence) configInfo.get("COMMUNITY_IMAGE_QUALITY"))) {
            // The config value is parsed as the compression quality; for example "85" replaces the
            // default 70 for every later image upload.
            mQuality = Integer.valueOf((String) configInfo.get("COMMUNITY_IMAGE_QUALITY"));
        }

        // Goes on if the mode is community or the params carry existing media files. Oversized
        // media close with -1. Otherwise a stored refresh token leads to a refresh, and no token
        // leads to a fresh issue. Both answer in onResponse or onErrorResponse.
        if(QosFeedUtils.isCommunityMode(mUiId) || hasMediaFile()){
            String refreshToken = CommunityAccessTokenManager.getOnlineRefreshToken(getActivity());
            // hasMediaFile runs again here, so in community mode without media the size check, and
            // its toast, are skipped.
            boolean isExceedMediaSize = hasMediaFile()&&isExcesedFileSize();
            if(isExceedMediaSize){
                closeContentView(-1, "media size exceed.");
            }else if(QosFeedUtils.isNotEmptyOrNullString(refreshToken))
                mNetwork.refreshOnlineAccessToken();
            else
                mNetwork.issueOnlineAccessToken();
        }else{
            // Community 모드가 아닌데(BOARD_WRITE_MODE), Media 파일 없으면 Invalid Params
            closeContentView(39002, getString(R.string.community_alert_error_not_found_file));
        }

        // Moves the platform action-mode bar stub to the end of the decor view's children.
        // Children added later draw on top, so the bar stays above the overlay container. Failures
        // are only logged.
        try {
            int actionBarStubId = Resources.getSystem().getIdentifier("action_mode_bar_stub", "id", "android");
            View actionBar = getActivity().getWindow().getDecorView().findViewById(actionBarStubId);
            if (actionBar != null) {
                ViewParent parent = actionBar.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(actionBar);
                    ((ViewGroup) getActivity().getWindow().getDecorView()).addView(actionBar);
                }
            }
        } catch (Exception e) {
            StoveLogger.w(TAG, "ActionBar Setting Error...", e);
        }
    }

    /**
     * Both the Gson parse and the Bundle conversion sit in one try. If either fails, the error is
     * only logged, and mParam or the arguments may stay unset; the null checks in hasMediaFile and
     * uploadMedia cover a missing mParam.
     */
    public void setParams(JSONObject params) {
        try {
            mParam = StoveGson.gson.fromJson(params.toString(), CommunityParam.class);
            setArguments(JSONUtil.getJsonToBundle(params));
        } catch (Exception e) {
            StoveLogger.w(TAG, e.getMessage(), e);
        }
    }

    /**
     * file attach start
     *
     * @param type file type
     */
    public void startAttach(String type) {
        if(type.equals("image/*")) {
            Intent i = new Intent(Intent.ACTION_PICK);
            i.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            i.setType(type);

            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            mMediaUri = crateMediaUri(".JPG");
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mMediaUri);

            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, i);
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{cameraIntent});

            // The image chooser is started only when some activity resolves it; otherwise nothing
            // is launched and the prepared capture Uri stays in mMediaUri.
            if (chooserIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivityForResult(chooserIntent, REQUEST_FILE_ATTACH);
            }
        }else if(type.equals("video/*")) {

            Intent videoSelectIntent = new Intent();
            videoSelectIntent.setType(type);
            videoSelectIntent.setAction(Intent.ACTION_PICK);
            videoSelectIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);

            Intent videoCaptureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            mMediaUri = crateMediaUri(".mp4");
            videoCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mMediaUri);

            // The chooser gets an empty title, and the capture intent goes in as an initial option
            // next to the gallery pick.
            Intent chooseIntent = Intent.createChooser(videoSelectIntent, "");
            chooseIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{videoCaptureIntent});
            startActivityForResult(chooseIntent, REQUEST_FILE_ATTACH);
        }else{
            Intent i = new Intent();
            i.setAction(Intent.ACTION_PICK);
            i.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            i.setType(type);
            startActivityForResult(i, REQUEST_FILE_ATTACH);
        }
    }
}
