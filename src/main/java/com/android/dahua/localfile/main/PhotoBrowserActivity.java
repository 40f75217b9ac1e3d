/*
 * Shows locally stored captures and recordings one per page in a swipeable pager, starting at the
 * position passed in the intent. Data comes from the FileLoadManager singleton: initData registers
 * this activity as a listener and starts a load, and loadSuccess copies the result into
 * mFileDataList, builds a fresh adapter and jumps to mCurrentPosition. mCurrentPosition is set by
 * the intent, by page swipes and by playback results, and it picks the file that the counter,
 * delete and share act on. A delete or newly reported captures set mIsDataChanged, which makes
 * both back paths send a result to the caller.
 */
package com.android.dahua.localfile.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dahua.localfile.R;
import com.android.dahua.localfile.application.BaseActivity;
import com.android.dahua.localfile.application.LocalConstant;
import com.android.dahua.localfile.entity.FileDataInfo;
import com.android.dahua.localfile.main.dialog.DeleteDialogFragment;
import com.android.dahua.localfile.main.share.ShareHelper;
import com.android.dahua.localfile.view.HackyViewPager;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class PhotoBrowserActivity extends BaseActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener, DeleteDialogFragment.OnClickDialogListener, FileLoadManager.OnLoadLocalFileListener {
    private HackyViewPager view_pager;
    private TextView tx_browser_counts;
    private ImageView btn_browser_back, btn_delete, btn_share;
    private List<FileDataInfo> mFileDataList = new ArrayList<>();

    /**
     * Height in pixels for a recording's still, three quarters of the screen width; a 1080 pixel
     * wide screen gives 810.
     */
    private int mImageHeight;
    /**
     * Index into mFileDataList of the page shown. It drives the counter, delete and share, and can
     * be -1 when the intent has no MEDIA_FIRST_POSITION extra.
     */
    private int mCurrentPosition;
    /**
     * Set after a delete or after new captures are reported and never cleared, so once true both
     * the back button and the back key send the result.
     */
    private boolean mIsDataChanged;
    private PhotoViewPagerAdapter mAdapter;
    /**
     * Kept so onDestroy can undo the listener registration made in initData.
     */
    private FileLoadManager mLoadManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser_layout);
        initView();
        initData(true);
    }

    private void initView() {
        view_pager = (HackyViewPager) findViewById(R.id.view_pager);
        // ViewPager keeps up to three pages on each side of the current one built, so nearby
        // images stay loaded while swiping.
        view_pager.setOffscreenPageLimit(3);
        tx_browser_counts = (TextView) findViewById(R.id.tx_browser_counts);
        btn_browser_back = (ImageView) findViewById(R.id.btn_browser_back);
        btn_delete = (ImageView) findViewById(R.id.btn_delete);
        btn_share= (ImageView) findViewById(R.id.btn_share);
        initListener();
        mImageHeight = mDisplayMetrics.widthPixels * 3 / 4;                 // 录像文件显示比例
    }

    private void initListener() {
        view_pager.addOnPageChangeListener(this);
        btn_browser_back.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
        btn_share.setOnClickListener(this);
    }

    /**
     * isInit true reads the starting position from the intent; false keeps the position already
     * shifted by onActivityResult. Each call registers this activity again and starts a new load
     * whose result arrives in loadSuccess.
     */
    private void initData(boolean isInit) {
        if (isInit) {
            mCurrentPosition = getIntent().getIntExtra(LocalConstant.MEDIA_FIRST_POSITION, -1);
        }
        mLoadManager = FileLoadManager.getInstance();
        mLoadManager.addLoadListener(this);
        mLoadManager.loadFiles();
    }

    /**
     * The file is removed from disk if it exists, and its entry is removed from the list either
     * way. mCurrentPosition is not changed, so deleting index 2 of 5 leaves the counter at "3/4",
     * now pointing at the file that followed.
     */
    private void deleteFile(int position) {
        File file = new File(mFileDataList.get(position).getStrFilePath());
        if (file.exists()) {
            file.delete();
        }
        mFileDataList.remove(position);
        // With getItemPosition returning POSITION_NONE this rebuilds every page, so no page keeps
        // showing the removed file.
        mAdapter.notifyDataSetChanged();
        mIsDataChanged = true;
        updateIndex();
    }


    private void finishActivity() {
        if (mIsDataChanged) {
            // Only sent when the data changed; otherwise the default result is left.
            setResult(LocalConstant.Result_Delete_Event_From_Detail, null);
            finish();
        } else {
            finish();
        }
    }

    /**
     * Shows the one-based position over the item count; index 0 of 7 files reads "1/7", and a
     * position of -1 reads "0/7".
     */
    private void updateIndex() {
        tx_browser_counts.setText(String.format("%d/%d", mCurrentPosition + 1, mFileDataList.size()));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the shared position in step with swipes so delete and share act on the page on
        // screen.
        mCurrentPosition = position;
        updateIndex();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_browser_back:
                finishActivity();
                break;
            case R.id.btn_delete:
                // Once the last file is deleted nothing is left to delete or share.
                if (mFileDataList.isEmpty()) {
                    break;
                }
                DeleteDialogFragment dialogFragment = new DeleteDialogFragment(this);
                dialogFragment.show(getSupportFragmentManager(), "deleteDialogFragment");
                break;
            case R.id.btn_share:
                if (mFileDataList.isEmpty()) {
                    break;
                }
                // Shares a one-element list holding only the file on screen.
                ShareHelper.share(PhotoBrowserActivity.this,Arrays.asList(mFileDataList.get(mCurrentPosition)));
                break;
            default:
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLoadManager != null) {
            // Undoes the registration made in initData.
            mLoadManager.removeLoadListener(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result_App_Local_Playback carries the number of captures made elsewhere. The position is
        // moved forward by that count so the same file stays on screen after the reload puts the
        // new captures ahead of it. For example, position 2 plus 3 new captures becomes 5.
        if (resultCode == LocalConstant.Result_App_Local_Playback) {
            if (data != null) {
                int captureCounts = data.getIntExtra(LocalConstant.Intent_Key_New_Capture_Counts, 0);
                if (captureCounts > 0) {
                    mCurrentPosition = mCurrentPosition + captureCounts;
                    // False keeps the shifted position instead of reading the intent again.
                    initData(false);
                    mIsDataChanged = true;
                }
            }
        }
    }

    @Override
    public void onDialogDelete() {
        // Acts on the page on screen, which the dialog was opened from.
        deleteFile(mCurrentPosition);
    }

    @Override
    public void onDialogCancel() {

    }

    @Override
    public void onBackPressed() {
        finishActivity();
    }

    @Override
    public void loadSuccess(ArrayList<FileDataInfo> mFileDataInfos) {
        // A load can finish after the user has left; the views are then left alone.
        if (!isFinishing()) {
            mFileDataList.clear();
            mFileDataList.addAll(mFileDataInfos);
            // A new adapter on each load makes the pager rebuild its pages from the refreshed
            // list.
            mAdapter = new PhotoViewPagerAdapter();
            view_pager.setAdapter(mAdapter);
            // False jumps to the page without a scroll animation.
            view_pager.setCurrentItem(mCurrentPosition, false);
            updateIndex();
        }
    }

    @Override
    public void loadFailed() {

    }

    /**
     * Builds each page from mFileDataList at the moment the pager asks for it, so the list must be
     * filled before the adapter is set.
     */
    class PhotoViewPagerAdapter extends PagerAdapter {
        private LayoutInflater mInflater;

        public PhotoViewPagerAdapter() {
            mInflater = LayoutInflater.from(PhotoBrowserActivity.this);
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes notifyDataSetChanged destroy and recreate all
            // pages instead of reusing them.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return mFileDataList == null ? 0 : mFileDataList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page object returned by instantiateItem is its root view itself.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            View rootView;
            // A recording is shown as a still frame with a play button. Any other type is
            // shown as a zoomable photo.
            if (mFileDataList.get(position).getItemType() == FileDataInfo.ITEM_VIDEO) {
                // 录像页面
                rootView = mInflater.inflate(R.layout.item_record_browser_layout, container, false);
                ImageView img_record = (ImageView) rootView.findViewById(R.id.img_record);
                ImageView btn_play_video = (ImageView) rootView.findViewById(R.id.btn_play_video);
                // The preview still is the same path with its ending "dav" replaced by "jpg".
                Glide.with(PhotoBrowserActivity.this).load(mFileDataList.get(position).getStrFilePath().replaceAll("dav$", "jpg")).into(img_record);

                btn_play_video.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent davIntent = new Intent();
                        davIntent.setClassName(LocalConstant.Host_Apk_PackageName, LocalConstant.Host_Apk_SplashActivity);
                        // Reads the list when the button is pressed, using the position captured
                        // when the page was built.
                        davIntent.putExtra(LocalConstant.Intent_Key_Video_Path, mFileDataList.get(position).getStrFilePath());
                        // onActivityResult only checks resultCode, so this request code is not
                        // examined.
                        startActivityForResult(davIntent, LocalConstant.Request_App_Local_Playback);
                    }
                });
                container.addView(rootView, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
                ViewGroup.LayoutParams recordParams = img_record.getLayoutParams();
                // Only this page's still takes the 4:3 box; the pager keeps its height for photos.
                recordParams.height = mImageHeight;
                img_record.setLayoutParams(recordParams);
            } else {
                // 抓拍页面
                rootView = new PhotoView(container.getContext());
                Glide.with(PhotoBrowserActivity.this).load(mFileDataList.get(position).getStrFilePath()).into((PhotoView) rootView);
                container.addView(rootView, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
            }

            return rootView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added and returned for this page.
            container.removeView((View) object);
        }
    }
}
