/*
 * Shows local pictures and videos in a grid grouped under day headers, with share and delete
 * selection modes. onCreate points the shared FileLoadManager at the capture folders and starts a
 * load. The activity receives results only while resumed, because onResume registers it as
 * listener and onPause removes it. loadSuccess copies the results, creates the adapter on the
 * first call, and switches between the grid and an empty image. A confirmed delete removes the
 * selected files on a worker thread, then restores normal mode on the main thread.
 */
package com.android.dahua.localfile.main;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dahua.localfile.R;
import com.android.dahua.localfile.application.BaseActivity;
import com.android.dahua.localfile.application.LocalConstant;
import com.android.dahua.localfile.entity.FileDataInfo;
import com.android.dahua.localfile.main.adapter.LocalFileGridAdapter;
import com.android.dahua.localfile.main.dialog.DeleteDialogFragment;
import com.android.dahua.localfile.main.share.ShareHelper;
import com.android.dahua.localfile.stickygridheaders.StickyGridHeadersGridView;

import java.util.ArrayList;

public class LocalFileActivity extends BaseActivity implements View.OnClickListener, LocalFileGridAdapter.LocalFileListener, DeleteDialogFragment.OnClickDialogListener, FileLoadManager.OnLoadLocalFileListener  {
    public static final String TAG = LocalFileActivity.class.getSimpleName();

    /**
     * views
     */
    private RelativeLayout layout_bottom;
    private StickyGridHeadersGridView mGridView;
    private ImageView  btn_back, btn_delete, btn_share;
    private ImageView btn_all;
    private TextView  tx_title;
    private TextView  tx_cancel;
    private TextView  tx_all;
    private ImageView btn_bottom_pattern;
    private ImageView img_empty;
    /**
     * data
     */
    private boolean mIsAscSort = false;
    /**
     * Holds one of LocalConstant's LOCAL_NORMAL, LOCAL_SHARE or LOCAL_DELETE values, and decides
     * what the bottom action button does.
     */
    private int mCurrentPattern;
    private FileLoadManager mLoadManager;
    private LocalFileGridAdapter mLocalFileGridAdapter;
    /**
     * The activity's own copy of the loaded items. The same instance is given to the adapter when
     * it is created, and loadSuccess clears and refills it.
     */
    private ArrayList<FileDataInfo> mFileDataInfos = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_file);


        initView();
        initData();

    }



    private void initView() {
        mGridView = (StickyGridHeadersGridView) findViewById(R.id.grid_view);
        // Day headers scroll with the grid instead of pinning to the top.
        mGridView.setAreHeadersSticky(false);
        layout_bottom = (RelativeLayout) findViewById(R.id.layout_bottom);
        img_empty = (ImageView) findViewById(R.id.img_empty);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        btn_delete = (ImageView) findViewById(R.id.btn_delete);
        btn_share = (ImageView) findViewById(R.id.btn_share);
        btn_all = (ImageView) findViewById(R.id.btn_all);
        tx_all = (TextView) findViewById(R.id.tx_all);
        btn_bottom_pattern = (ImageView) findViewById(R.id.btn_bottom_pattern);
        tx_title = (TextView) findViewById(R.id.tx_title);
        tx_cancel = (TextView) findViewById(R.id.tx_cancel);
        initListener();
    }

    private void initListener() {
        btn_back.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
        btn_share.setOnClickListener(this);
        btn_all.setOnClickListener(this);
        btn_bottom_pattern.setOnClickListener(this);
        tx_cancel.setOnClickListener(this);
    }

    private void initData() {
        mLoadManager = FileLoadManager.getInstance();
        mLoadManager.setPhotoRootPath(LocalConstant.Photo_File_Path);
        mLoadManager.setVideoRootPath(LocalConstant.Video_File_Path);
        refreshData();
    }

    private void refreshData() {
        mLoadManager.loadFiles();
    }

    private void updateUI(boolean isEmptyPicture) {
        img_empty.setVisibility(isEmptyPicture ? View.VISIBLE : View.GONE);
        mGridView.setVisibility(isEmptyPicture ? View.GONE : View.VISIBLE);
    }

    /**
     * Switches the toolbar between normal and selection layouts, and slides the bottom bar in or
     * out. It also puts the adapter into edit mode with the given type. This needs the adapter,
     * which exists only after the first successful load.
     */
    private void selectEvent(boolean isNormal, int editType) {
        btn_back.setVisibility(isNormal ? View.VISIBLE : View.GONE);
        btn_delete.setVisibility(isNormal ? View.VISIBLE : View.GONE);
        btn_share.setVisibility(isNormal ? View.VISIBLE : View.GONE);
        tx_cancel.setVisibility(isNormal ? View.GONE : View.VISIBLE);
        tx_title.setText(isNormal ? R.string.app_name : R.string.select);
        layout_bottom.startAnimation(AnimationUtils.loadAnimation(LocalFileActivity.this, isNormal ? R.anim.anim_out : R.anim.anim_in));
        layout_bottom.setVisibility(isNormal ? View.GONE : View.VISIBLE);
        mLocalFileGridAdapter.setmIsEdit(!isNormal);
        mLocalFileGridAdapter.setmEditType(editType);
    }

    /**
     * Select-all is hidden in share mode and only offered when deleting.
     */
    private void shareEvent() {
        mCurrentPattern = LocalConstant.LOCAL_SHARE;
        selectEvent(false, LocalConstant.LOCAL_SHARE);
        btn_all.setVisibility(View.INVISIBLE);
        tx_all.setVisibility(View.INVISIBLE);
        btn_bottom_pattern.setImageResource(R.drawable.icon_files_share);

    }

    private void deleteEvent() {
        mCurrentPattern = LocalConstant.LOCAL_DELETE;
        selectEvent(false, LocalConstant.LOCAL_DELETE);
        btn_all.setVisibility(View.VISIBLE);
        tx_all.setVisibility(View.VISIBLE);
        btn_bottom_pattern.setImageResource(R.drawable.icon_files_delete);
    }

    /**
     * Clears select-all, leaves edit mode, and shows the grid or the empty image depending on the
     * current data.
     */
    private void normalEvent() {
        mCurrentPattern = LocalConstant.LOCAL_NORMAL;
        btn_all.setSelected(false);
        selectEvent(true, LocalConstant.LOCAL_NORMAL);

        if(mFileDataInfos !=null && mFileDataInfos.size() >0){
            updateUI(false);
        }else{
            updateUI(true);
        }
    }

    /**
     * Shows a toast when nothing is selected. Otherwise it opens a confirmation dialog whose
     * delete button calls onDialogDelete.
     */
    private void deleteFiles() {
        if (mLocalFileGridAdapter.getSelectedData() == null || mLocalFileGridAdapter.getSelectedData().size() == 0) {
            toast(R.string.select_empty);
            return;
        }
        DeleteDialogFragment dialogFragment = new DeleteDialogFragment(LocalFileActivity.this);
        dialogFragment.show(getSupportFragmentManager(), "deleteDialogFragment");
    }

    private void shareToFriends() {
        ShareHelper.share(LocalFileActivity.this, mLocalFileGridAdapter.getSelectedData());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_delete:
                // Selecting needs the adapter, which the first finished load creates.
                if (mLocalFileGridAdapter != null) {
                    deleteEvent();
                }
                break;

            case R.id.btn_share:
                if (mLocalFileGridAdapter != null) {
                    shareEvent();
                }
                break;

            case R.id.btn_back:
                finish();
                break;

            case R.id.tx_cancel:
                normalEvent();
                break;

            // Toggles select-all and applies the new state to every item through the adapter.
            case R.id.btn_all:
                btn_all.setSelected(!btn_all.isSelected());
                mLocalFileGridAdapter.setAllChoice(btn_all.isSelected());
                break;

            // The same button deletes or shares, depending on the mode set by deleteEvent or
            // shareEvent.
            case R.id.btn_bottom_pattern:

                if (mCurrentPattern == LocalConstant.LOCAL_DELETE) {
                    deleteFiles();
                } else if (mCurrentPattern == LocalConstant.LOCAL_SHARE) {
                    shareToFriends();
                }
                break;

            default:
                break;

        }

    }

    /**
     * Opens the browser at the tapped position. The request code lets onActivityResult reload the
     * list when the browser reports a deletion.
     */
    @Override
    public void gotoBrowseDetails(int position) {
        Intent intent = new Intent(this, PhotoBrowserActivity.class);
        intent.putExtra(LocalConstant.MEDIA_FIRST_POSITION, position);
        startActivityForResult(intent, LocalConstant.Request_From_Detail);
    }

    /**
     * Called by the adapter so the select-all button reflects whether every item is selected.
     */
    @Override
    public void onUiUpdate(boolean isAll) {
        btn_all.setSelected(isAll);
    }

    /**
     * A long press on an item enters delete mode directly. The press comes from the adapter, so
     * the adapter already exists here.
     */
    @Override
    public void onLongClick(int position) {
        deleteEvent();
    }

    @Override
    public void onDialogDelete(){

        Log.i(TAG,"OnClickDialogListeneronDialogDeletestart-----");

        // File removal runs off the main thread. Refreshing the grid and leaving edit mode touch
        // views, so they are posted back with runOnUiThread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                mLocalFileGridAdapter.removeData();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLocalFileGridAdapter.notifyDataSetChanged();
                        normalEvent();
                        Log.i(TAG,"OnClickDialogListeneronDialogDeletedelete------");
                    }
                });
            }
        }.start();

    }

    @Override
    public void onDialogCancel() {
        Log.i(TAG, "OnClickDialogListeneronDialogCancel");
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (mLoadManager != null) {
            mLoadManager.removeLoadListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mLoadManager = FileLoadManager.getInstance();
        mLoadManager.addLoadListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LocalConstant.Request_Share_Event) {
            normalEvent();
        } else if (requestCode == LocalConstant.Request_From_Detail && resultCode == LocalConstant.Result_Delete_Event_From_Detail) {
            refreshData();
        }
    }

    @Override
    public void loadSuccess(ArrayList<FileDataInfo> mInfos) {
        // Results arriving while the activity is finishing are ignored.
        if (!isFinishing()) {
            mFileDataInfos.clear();
            mFileDataInfos.addAll(mInfos);
            // The first load creates and attaches the adapter. Later loads pass the refilled list
            // to notifyData.
            if (mLocalFileGridAdapter == null) {
                mLocalFileGridAdapter = new LocalFileGridAdapter(LocalFileActivity.this, mFileDataInfos, LocalFileActivity.this);
                mGridView.setAdapter(mLocalFileGridAdapter);
            } else {
                mLocalFileGridAdapter.notifyData(mFileDataInfos);
            }


            // An empty result hides the grid and shows the empty image.
            if (mFileDataInfos.size() > 0) {
                updateUI(false);
            } else {
                updateUI(true);
            }
        }
    }

    @Override
    public void loadFailed() {

    }
}
