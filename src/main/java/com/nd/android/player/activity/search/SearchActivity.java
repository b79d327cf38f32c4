/*
 * Runs a video keyword search screen that loads results page by page into a list, and before any
 * search shows nine hot keywords scattered over an absolute layout. onCreate sizes a layout grid
 * from the screen, wires the search box and result list, then starts a task whose reply to
 * hotSearchKeyHandler places the keyword views and slides them in. A typed, picked or tapped
 * keyword sets key, resets pageIndex to 1 and calls refreshListView, whose task replies to
 * handler, which merges the page into infos. The adapter asks for the next page when its last row
 * is drawn, using the shared key, pageIndex, isLoading and isEnd. It also queues thumbnail
 * downloads on pool, whose replies go to imageHandler to redraw the list.
 */
package com.nd.android.player.activity.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.player.PlayerApplication;
import com.nd.android.player.R;
import com.nd.android.player.SystemConst;
import com.nd.android.player.activity.common.CommonContentViewerActivity;
import com.nd.android.player.bean.MainVideoInfo;
import com.nd.android.player.task.DocumentUnWriteProcessTask;
import com.nd.android.player.task.GetHotSearchKeyTask;
import com.nd.android.player.task.ImageProcessTask;
import com.nd.android.player.thread.ImageProcessTaskPool;
import com.nd.android.player.util.AppUtil;
import com.nd.android.player.util.HttpRemoteRequest;
import com.nd.android.player.util.StringUtil;
import com.nd.android.player.util.TelephoneUtil;
import com.nd.android.player.util.TheUtility;
import com.nd.android.player.view.WaitingView;
import com.nd.android.player.widget.PlayerWidgetBean;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;

public class SearchActivity extends Activity {
    /**
     * Base search address; onSearchResource appends the action and the encoded keyword to it.
     */
    public static final String SEARCH_URL = SystemConst.OUTTER_HEAD + "Video.ashx/SearchByKey";

    /**
     * Static, so it outlives this instance; set false whenever a search starts and true when back
     * returns to the keyword area.
     */
    public static boolean isFirstPage = true; //首个页面

    private TextView searchSubmit = null;
    private AutoCompleteTextView editText = null;
    private ListView mAlbumListView = null;
    private LinearLayout mListViewEmpty = null;
    private Context mContext;
    /**
     * Holds the rows of every page loaded so far for the current key; refreshListView clears it
     * only when pageIndex is 1.
     */
    private List<MainVideoInfo> infos = new ArrayList<MainVideoInfo>();
    /**
     * Placeholder thumbnail decoded lazily by getDefaultBitmap and recycled in onDestroy.
     */
    private Bitmap defaultBitmap = null;
    /**
     * Started in onCreate and stopped in onDestroy; getView adds one image task per row whose
     * thumbnail is not yet cached.
     */
    private ImageProcessTaskPool pool = new ImageProcessTaskPool();
    /**
     * One-based page number sent with each request; getView raises it before asking for the next
     * page.
     */
    private int pageIndex = 1;
    /**
     * Set by handler when a page adds fewer than 10 rows; stops getView from asking for more.
     */
    private boolean isEnd = false;
    /**
     * True from the start of a page request until handler runs, so redrawing the last row cannot
     * queue a second request for the same page.
     */
    private boolean isLoading = false;

    private SearchCustomAdapter searchAdapter;

    /**
     * Last searched keyword in raw form; getView encodes it again for each following page.
     */
    private String key = "";
    /**
     * 搜索历史
     */
    protected List<String> searchHistoryList = PlayerApplication.searchHistoryList;

    /**
     * 关键字单词基数
     */
    protected List<String> searchWordList = new ArrayList<String>();
    /**
     * 避免重复操作
     */
    private long timeSearch = 0;
    /**
     * 存放热门搜索关键词
     */
    protected List<String> searchHotList = new ArrayList<String>();


    /**
     * Receives the nine keyword views in order 0 to 8, so child index i is textView_i; randomData
     * relies on that order.
     */
    private AbsoluteLayout mAbsoluteLayout;
    private TextView textView_0, textView_1, textView_2, textView_3, textView_4, textView_5, textView_6, textView_7, textView_8;
    /**
     * Created once in startAnimation and reused on every later reshuffle.
     */
    private TranslateAnimation ta0, ta1, ta2, ta3, ta4, ta5, ta6, ta7, ta8;

    private List<TranslateAnimation> mAnimationList = new ArrayList<TranslateAnimation>();
    private List<TextView> mViewList = new ArrayList<TextView>();
    /**
     * Each pair holds the x and y pixel offset, inside mAbsoluteLayout, of the matching keyword
     * view; filled by initKeyXY.
     */
    int textView_0_xy[] = new int[2];
    int textView_1_xy[] = new int[2];
    int textView_2_xy[] = new int[2];
    int textView_3_xy[] = new int[2];
    int textView_4_xy[] = new int[2];
    int textView_5_xy[] = new int[2];
    int textView_6_xy[] = new int[2];
    int textView_7_xy[] = new int[2];
    int textView_8_xy[] = new int[2];

    private GestureDetector mGestureDetector;

    /**
     * Text sizes in sp, one picked at random per keyword view.
     */
    int mFontSize[] = {16, 18, 20, 24, 26};

    /**
     * Text colors as packed ARGB ints, one picked at random per keyword view.
     */
    int mColorList[] = {-10859731, -863088, -4290012, -10599668, -3297166, -9151115, -2770092, -2796691, -7913439,
            -9861343, -5467606, -10347405, -6519770};

    /**
     * 可以设置为做为整个屏幕布局的Absolutelayout的宽度
     */
    private int width = 320;
    /**
     * 可以设置为做为整个屏幕布局的Absolutelayout的高度
     */
    private int height = 450;
    //x轴和y轴都进行等分布局
    private int numX = 5;
    /**
     * The layout is split into numX + 1 columns and numY + 1 rows, so grid slots 1 to 5 keep a
     * margin on both sides.
     */
    private int numY = 5;
    /**
     * With the defaults 320 / 6 gives 53 px per column; initPixel recomputes it from the real
     * screen.
     */
    private int sWidth = width / (numX + 1);
    /**
     * With the defaults 450 / 6 gives 75 px per row.
     */
    private int sHeight = height / (numY + 1);

    /**
     * Handles three message codes: 1 carries the hot keyword list, 2 carries suggestion words, and
     * 4, sent by a fling, reshuffles the keywords.
     */
    private Handler hotSearchKeyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 1) {
                // Both calls below do nothing unless the list has at least nine entries.
                searchHotList = (List<String>) msg.obj;
                initKeyLayout();
                startAnimation();
            } else if (msg.what == 2) {
                // searchAdapter was built with this same list object, so the words are replaced in
                // place rather than by assigning a new list.
                searchWordList.clear();
                List<String> votes = (List<String>) msg.obj;
                for (String vote : votes) {
                    searchWordList.add(vote);
                }
                searchAdapter.notifyDataSetChanged();
            } else if (msg.what == 4) {
                // The reshuffle runs only while the keyword area is showing, not over the results
                // list.
                if (mAbsoluteLayout.getVisibility() == View.VISIBLE) {
                    randomData();
                    startAnimation();
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Receives each page of search results; msg.obj is a parsed XML Document.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            WaitingView.cancelProgress();
            isLoading = false;
            // Restores the empty view that refreshListView removed while the request was running.
            mAlbumListView.setEmptyView(mListViewEmpty);
            // An arg1 of 1 ends handling after the reset above, leaving infos and isEnd unchanged.
            if (msg.arg1 == 1) {
                return;
            }
            Document doc = (Document) msg.obj;
            // Row counts before and after the merge tell how many rows this page added.
            int size = infos.size();
            AppUtil.getGalleryInfo(infos, doc);
            int cursize = infos.size();
            adapter.notifyDataSetChanged();
            // Example: a page that adds 7 rows sets isEnd, while one that adds 10 leaves paging
            // open for getView.
            if (cursize - size < 10) {
                isEnd = true;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Searches for the tapped keyword; unlike doSearch it skips the two-second throttle and does
     * not add the word to history.
     */
    class SearchHotViewClickListener implements View.OnClickListener {

        public void onClick(View v) {
            key = ((TextView) v).getText().toString();
            String tempKey = URLEncoder.encode(key);
            String url = onSearchResource(tempKey);
            mAbsoluteLayout.setVisibility(View.GONE);
            mAlbumListView.setVisibility(View.VISIBLE);
            isFirstPage = false;
            pageIndex = 1;
            refreshListView(url);
            // Fills the search box with the chosen word after the request has started.
            editText.setText(key);
        }
    }

    /**
     * Order matters: initPixel sets sWidth and sHeight before initKeyXY uses them, and the hot
     * keyword task starts last because its reply needs mAbsoluteLayout and searchAdapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_viewer_search);
        mContext = this;
        pool.start();
        initPixel();
        initKeyXY();
        ((TextView) findViewById(R.id.common_back)).setVisibility(View.INVISIBLE);
        TextView topTitleView = (TextView) findViewById(R.id.top_title);
        topTitleView.setBackgroundResource(R.drawable.title_search);
        TextView operateView = (TextView) findViewById(R.id.common_operate);
        operateView.setVisibility(View.GONE);

        searchSubmit = (TextView) findViewById(R.id.SearchSubmit);
        searchSubmit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                doSearch();
            }
        });
        editText = (AutoCompleteTextView) findViewById(R.id.searchEditText);
        // onKey fires for both key down and key up of Enter, so doSearch may run twice; its
        // two-second throttle drops the second call.
        editText.setOnKeyListener(new View.OnKeyListener() {

            public boolean onKey(View arg0, int arg1, KeyEvent arg2) {

                boolean ret = false;
                if (arg1 == KeyEvent.KEYCODE_ENTER) {
                    doSearch();
                    ret = true;
                }
                return ret;
            }
        });
        initSearchBar();
        mListViewEmpty = (LinearLayout) this.findViewById(R.id.listview_empty);
        mAlbumListView = (ListView) this.findViewById(R.id.album_list_view);
        mAlbumListView.setEmptyView(mListViewEmpty);
        // adapter is set in its field initializer, so it already exists here.
        mAlbumListView.setAdapter(adapter);

        mAlbumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> listview, View v, int index, long id) {
                // Positions outside infos are ignored.
                if (index < infos.size()) {
                    WaitingView.cancelProgress();
                    MainVideoInfo info = (MainVideoInfo) infos.get(index);

                    Intent intent = new Intent(mContext, CommonContentViewerActivity.class);
                    Bundle bundle = new Bundle();
                    // Opens the detail viewer with the album detail address built from the row's
                    // id.
                    bundle.putString("URL", SystemConst.VIDEO_ALBUM_DETAIL + info.getId());
                    bundle.putString("BASEURL", null);
                    bundle.putInt("TYPE", 0);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        mAbsoluteLayout = (AbsoluteLayout) findViewById(R.id.layout_searchKeyArea);
        // Fed only through onTouchEvent below.
        mGestureDetector = new GestureDetector(new MainGestureDetector());
        GetHotSearchKeyTask getHotSearchKeyTask = new GetHotSearchKeyTask(this, hotSearchKeyHandler);
        getHotSearchKeyTask.execute();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Receives only the touches that no child view consumed.
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onResume() {
        // A keyword left in PlayerWidgetBean.hotKey is searched once; it is cleared first so later
        // resumes do not repeat it.
        if (!StringUtil.isNull(PlayerWidgetBean.hotKey)) {
            editText.setText(PlayerWidgetBean.hotKey);
            PlayerWidgetBean.hotKey = "";
            doSearch();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The placeholder is recycled only if it was ever decoded.
        if (defaultBitmap != null && !defaultBitmap.isRecycled()) {
            defaultBitmap.recycle();
            defaultBitmap = null;
        }
        // Stops the image workers so no thumbnails arrive after the screen is gone.
        pool.stopPool();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Builds views only when at least nine hot keywords exist and uses the first nine; each gets a
     * random color and size and searches its own text on tap.
     */
    private void initKeyLayout() {
        if (searchHotList != null && searchHotList.size() >= 9) {
            textView_0 = createTextView(0, 0, 0, searchHotList.get(0), getColor(), getFontSize());
            textView_1 = createTextView(1, 0, 0, searchHotList.get(1), getColor(), getFontSize());
            textView_2 = createTextView(2, 0, 0, searchHotList.get(2), getColor(), getFontSize());
            textView_3 = createTextView(3, 0, 0, searchHotList.get(3), getColor(), getFontSize());
            textView_4 = createTextView(4, 0, 0, searchHotList.get(4), getColor(), getFontSize());
            textView_5 = createTextView(5, 0, 0, searchHotList.get(5), getColor(), getFontSize());
            textView_6 = createTextView(6, 0, 0, searchHotList.get(6), getColor(), getFontSize());
            textView_7 = createTextView(7, 0, 0, searchHotList.get(7), getColor(), getFontSize());
            textView_8 = createTextView(8, 0, 0, searchHotList.get(8), getColor(), getFontSize());
            textView_0.setOnClickListener(new SearchHotViewClickListener());
            textView_1.setOnClickListener(new SearchHotViewClickListener());
            textView_2.setOnClickListener(new SearchHotViewClickListener());
            textView_3.setOnClickListener(new SearchHotViewClickListener());
            textView_4.setOnClickListener(new SearchHotViewClickListener());
            textView_5.setOnClickListener(new SearchHotViewClickListener());
            textView_6.setOnClickListener(new SearchHotViewClickListener());
            textView_7.setOnClickListener(new SearchHotViewClickListener());
            textView_8.setOnClickListener(new SearchHotViewClickListener());
            mAbsoluteLayout.addView(textView_0, getAbsoluteLayoutParams(textView_0_xy[0], textView_0_xy[1]));
            mAbsoluteLayout.addView(textView_1, getAbsoluteLayoutParams(textView_1_xy[0], textView_1_xy[1]));
            mAbsoluteLayout.addView(textView_2, getAbsoluteLayoutParams(textView_2_xy[0], textView_2_xy[1]));
            mAbsoluteLayout.addView(textView_3, getAbsoluteLayoutParams(textView_3_xy[0], textView_3_xy[1]));
            mAbsoluteLayout.addView(textView_4, getAbsoluteLayoutParams(textView_4_xy[0], textView_4_xy[1]));
            mAbsoluteLayout.addView(textView_5, getAbsoluteLayoutParams(textView_5_xy[0], textView_5_xy[1]));
            mAbsoluteLayout.addView(textView_6, getAbsoluteLayoutParams(textView_6_xy[0], textView_6_xy[1]));
            mAbsoluteLayout.addView(textView_7, getAbsoluteLayoutParams(textView_7_xy[0], textView_7_xy[1]));
            mAbsoluteLayout.addView(textView_8, getAbsoluteLayoutParams(textView_8_xy[0], textView_8_xy[1]));
        }
    }

    /**
     * x and y are pixel offsets from the top left of mAbsoluteLayout; the view keeps its natural
     * size.
     */
    private ViewGroup.LayoutParams getAbsoluteLayoutParams(int x, int y) {
        ViewGroup.LayoutParams param = new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, x, y);
        return param;
    }

    /**
     * The id is kept as the view's tag; the LinearLayout params set here are replaced by the
     * AbsoluteLayout params that initKeyLayout passes to addView.
     */
    protected TextView createTextView(int id, int iconId, int contextId, String text, int color, int fontSize) {
        TextView view = new TextView(this);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        view.setTextSize(fontSize);
        view.setTextColor(color);
        view.setTag(id);
        view.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.weight = 1.0f;
        view.setLayoutParams(lp);
        return view;
    }

    private int getColor() {
        // Math.random is below 1, so the cast yields 0 to length - 1; with 13 colors, 0.99 gives
        // 12.87, which truncates to 12.
        double n = Math.random() * mColorList.length;
        return mColorList[(int) n];
    }

    private int getFontSize() {
        // Same selection as getColor; with five sizes the index runs 0 to 4.
        double n = Math.random() * mFontSize.length;
        return mFontSize[(int) n];
    }

    /**
     * Places the nine keywords on the grid in a diamond: one at the top, then two, three, two and
     * one at the bottom. The pixel offsets of 20 or 30 lift some views.
     */
    private void initKeyXY() {
        textView_0_xy[0] = getPostionX(3);
        textView_0_xy[1] = getPostionY(1);
        textView_1_xy[0] = getPostionX(2);
        textView_1_xy[1] = getPostionY(2);
        textView_2_xy[0] = getPostionX(4);
        textView_2_xy[1] = getPostionY(2) - 20;
        textView_3_xy[0] = getPostionX(1);
        textView_3_xy[1] = getPostionY(3);
        textView_4_xy[0] = getPostionX(3);
        textView_4_xy[1] = getPostionY(3) - 30;
        textView_5_xy[0] = getPostionX(5);
        textView_5_xy[1] = getPostionY(3);
        textView_6_xy[0] = getPostionX(2);
        textView_6_xy[1] = getPostionY(4);
        textView_7_xy[0] = getPostionX(4);
        textView_7_xy[1] = getPostionY(4) - 30;
        textView_8_xy[0] = getPostionX(3);
        textView_8_xy[1] = getPostionY(5) - 20;
    }

    private int getPostionX(int x) {
        // Centre of column x shifted 15 px left; with sWidth 53, column 3 gives 2 * 53 + 26 - 15 =
        // 117.
        int postion = (x - 1) * sWidth + sWidth / 2 - 15;
        return postion;
    }

    private int getPostionY(int x) {
        // Quarter of the way into row x; with sHeight 75, row 1 gives 0 + 18 = 18.
        int postion = (x - 1) * sHeight + sHeight / 4;
        return postion;
    }

    /**
     * Rejects a blank keyword with a tip, ignores repeats within 2000 ms of the last accepted
     * search, and otherwise records history and loads page 1.
     */
    protected void doSearch() {
        key = editText.getEditableText().toString();
        if (key == null || key.trim().equals("")) {
            TheUtility.showDownloadTip(mContext, R.string.search_null_tip);
            return;
        }
        if (System.currentTimeMillis() - timeSearch >= 2000) {
            timeSearch = System.currentTimeMillis();
            // History is matched exactly, and a new word goes to the front so the newest entry is
            // listed first.
            if (!searchHistoryList.contains(key)) {
                searchHistoryList.add(0, key);
                searchAdapter.notifyDataSetChanged();
            }
            String tempKey = URLEncoder.encode(key);
            String url = onSearchResource(tempKey);
            mAbsoluteLayout.setVisibility(View.GONE);
            mAlbumListView.setVisibility(View.VISIBLE);
            isFirstPage = false;
            pageIndex = 1;
            refreshListView(url);
        }
    }

    /**
     * Replaces the 320 by 450 defaults with values from TelephoneUtil and recomputes the cell
     * sizes from them.
     */
    private void initPixel() {
        height = TelephoneUtil.percentY2px(100);
        width = TelephoneUtil.percentX2px(100);

        sWidth = width / (numX + 1);
        sHeight = height / (numY + 1);
    }

    /**
     * Picks nine distinct hot keywords at random and writes them, with new sizes and colors, into
     * children 0 to 8 of mAbsoluteLayout.
     */
    public void randomData() {
        if (searchHotList != null && searchHotList.size() >= 9) {
            ArrayList<String> tempList = new ArrayList<String>();
            ArrayList<Integer> list = new ArrayList<Integer>();
            // Index draws repeat until nine distinct ones are found; this ends because the list
            // has at least nine entries, and with exactly nine it yields a shuffled order.
            for (int i = 0; i < 9; ) {
                int n = (int) (Math.random() * searchHotList.size());
                if (list.contains(n)) {
                    continue;
                }
                list.add(n);
                tempList.add(searchHotList.get(n));
                i++;
            }
            list.clear();
            for (int i = 0; i < tempList.size(); i++) {
                ((TextView) mAbsoluteLayout.getChildAt(i)).setText(tempList.get(i));
                ((TextView) mAbsoluteLayout.getChildAt(i)).setTextSize(getFontSize());
                ((TextView) mAbsoluteLayout.getChildAt(i)).setTextColor(getColor());
            }
        }
    }

    /**
     * Each view starts at a horizontal delta of minus its x plus 100, so it begins 100 px left of
     * the layout edge and slides to its place. The 500 to 1000 ms durations make the views arrive
     * at different times.
     */
    private void startAnimation() {
        if (searchHotList != null && searchHotList.size() >= 9) {
            if (ta0 == null) {
                ta0 = getTranslateAnimation(-textView_0_xy[0] - 100, 0.0f, 0.0f, 0.0f, 1000);
            }
            if (ta1 == null) {
                ta1 = getTranslateAnimation(-textView_1_xy[0] - 100, 0.0f, 0.0f, 0.0f, 1000);
            }
            if (ta2 == null) {
                ta2 = getTranslateAnimation(-textView_2_xy[0] - 100, 0.0f, 0.0f, 0.0f, 1000);
            }
            if (ta3 == null) {
                ta3 = getTranslateAnimation(-textView_3_xy[0] - 100, 0.0f, 0.0f, 0.0f, 500);
            }
            if (ta4 == null) {
                ta4 = getTranslateAnimation(-textView_4_xy[0] - 100, 0.0f, 0.0f, 0.0f, 1000);
            }
            if (ta5 == null) {
                ta5 = getTranslateAnimation(-textView_5_xy[0] - 100, 0.0f, 0.0f, 0.0f, 800);
            }
            if (ta6 == null) {
                ta6 = getTranslateAnimation(-textView_6_xy[0] - 100, 0.0f, 0.0f, 0.0f, 1000);
            }
            if (ta7 == null) {
                ta7 = getTranslateAnimation(-textView_7_xy[0] - 100, 0.0f, 0.0f, 0.0f, 600);
            }
            if (ta8 == null) {
                ta8 = getTranslateAnimation(-textView_8_xy[0] - 100, 0.0f, 0.0f, 0.0f, 1000);
            }
            textView_0.startAnimation(ta0);
            textView_1.startAnimation(ta1);
            textView_2.startAnimation(ta2);
            textView_3.startAnimation(ta3);
            textView_4.startAnimation(ta4);
            textView_5.startAnimation(ta5);
            textView_6.startAnimation(ta6);
            textView_7.startAnimation(ta7);
            textView_8.startAnimation(ta8);
        }
    }

    /**
     * Deltas are relative to the view's own position; the view is not held at the end position
     * after the animation ends.
     */
    private TranslateAnimation getTranslateAnimation(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta, long duration) {
        TranslateAnimation t = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
        t.setDuration(duration);
        return t;
    }

    /**
     * The caller must pass an already URL-encoded keyword; the page number is appended later by
     * refreshListView.
     */
    public static String onSearchResource(String key) {
        StringBuffer sb = new StringBuffer(SEARCH_URL);
        HttpRemoteRequest.appendAttrValue(sb, "action", "searchByKey");
        HttpRemoteRequest.appendAttrValue(sb, "keyword", key);
        AppUtil.getWebUrl(sb);
        return sb.toString();
    }

    /**
     * setThreshold(0) is raised to 1 by AutoCompleteTextView, so suggestions can appear after one
     * character.
     */
    protected void initSearchBar() {
        editText.setThreshold(0);
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    resetKeys();
                }
            }
        });
        editText.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                ((AutoCompleteTextView) v).showDropDown();
                resetKeys();
            }
        });

		/*
         * 当提示框中选择关键字时，记录此关键字并发出事件
		 */
        editText.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clear-history entry is spotted by its text: choosing it empties the history
                // and the box, and any other choice runs doSearch through the submit button.
                String tempKey = editText.getEditableText().toString();
                if (tempKey.equals(getString(R.string.main_cleanhistory_tip))) {
                    searchHistoryList.clear();
                    editText.setText("");
                } else {
                    searchSubmit.performClick();
                }
            }
        });
	/*
	 * 初始化搜索字符提示框
	 */
        if (searchHistoryList.size() > 0 && !searchHistoryList.contains(getString(R.string.main_cleanhistory_tip))) {
            // The clear-history entry is appended once, as the last item, and only when history is
            // not empty.
            searchHistoryList.add(getString(R.string.main_cleanhistory_tip));
        }
        // The adapter keeps references to both lists, so later in-place changes reach the
        // drop-down after notifyDataSetChanged.
        searchAdapter = new SearchCustomAdapter(this,
                android.R.layout.simple_dropdown_item_1line, searchWordList,
                searchHistoryList);
        editText.setAdapter(searchAdapter);
    }

    /**
     * Refreshes the drop-down data and hands the adapter's filter to a new AutoEditText set up on
     * editText; any failure is printed and ignored.
     */
    private void resetKeys() {
        try {
            // 重置list内容结果
            searchAdapter.notifyDataSetChanged();
            Filter mFilter = searchAdapter.getFilter();
            // 重新设置editText状态
            AutoEditText auto = new AutoEditText();
            auto.config(editText, null);
            auto.setFilter(mFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While a progress view is showing, back only closes it, on both key down and key up.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && WaitingView.showView != null) {
            WaitingView.cancelProgress();
            return true;
        }
        // Otherwise back on key down returns from results to the keyword area and clears the box,
        // instead of leaving the activity.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                mAlbumListView.setVisibility(View.GONE);
                mAbsoluteLayout.setVisibility(View.VISIBLE);
                isFirstPage = true;
                editText.setText("");
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Adds pageIndex to the search address and starts a download whose reply goes to handler; page
     * 1 first drops earlier rows and resets isEnd.
     */
    public void refreshListView(String urlStr) {
        StringBuffer buf = new StringBuffer(urlStr);
        HttpRemoteRequest.appendAttrValue(buf, "pageIndex", String.valueOf(pageIndex));
        String url = AppUtil.getWebUrl(buf.toString());
        if (pageIndex == 1) {
            infos.clear();
            isEnd = false;
        }
        // The empty view is removed during loading so the empty message does not show before
        // results arrive; handler puts it back.
        View v = mAlbumListView.getEmptyView();
        if (v != null) {
            mAlbumListView.setEmptyView(null);
        }
        WaitingView.showProgress(mContext);
        try {
            DocumentUnWriteProcessTask task = new DocumentUnWriteProcessTask(mContext, url, handler, 0);
            task.execute();
            // Set only after the task starts, so a failed start leaves isLoading false.
            isLoading = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Caches the row's child views in the row's tag so recycled rows skip findViewById.
     */
    private class Holder {
        ImageView albumImageView;
        TextView albumNameView;
        TextView albumStatusView;
        TextView albumUpdateDateView;
        LinearLayout albumScoreView;
        ImageView albumVipView;
        ImageView albumSaleView;
    }

    /**
     * Draws one album row per entry in infos and triggers loading of the next page from the last
     * row.
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return infos.size();
        }

        @Override
        public Object getItem(int position) {
            return infos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.channel_album_item, null);

                holder = new Holder();
                holder.albumImageView = (ImageView) convertView.findViewById(R.id.album_image);
                holder.albumNameView = (TextView) convertView.findViewById(R.id.album_name);
                holder.albumStatusView = (TextView) convertView.findViewById(R.id.album_status);
                holder.albumUpdateDateView = (TextView) convertView.findViewById(R.id.album_updatedate);
                holder.albumScoreView = (LinearLayout) convertView.findViewById(R.id.album_score);
                holder.albumVipView = (ImageView) convertView.findViewById(R.id.icon_vip);
                holder.albumSaleView = (ImageView) convertView.findViewById(R.id.icon_sale);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            MainVideoInfo info = infos.get(position);

            Bitmap bitmap = null;
            // Thumbnails are cached by album id; a missing file shows the placeholder and queues a
            // download, and imageHandler's redraw then finds the file.
            String img_name = SystemConst.ALBUM_IMAGE_CACHE + info.getId() + ".jpg";
            File file = new File(img_name);
            if (file.exists()) {

                bitmap = getBitmap(img_name, 1);
            } else {
                bitmap = getDefaultBitmap();
                ImageProcessTask task = new ImageProcessTask(SearchActivity.this.mContext, 
                        imageHandler, 0, img_name, info);
                pool.addTask(task);
            }
            holder.albumImageView.setImageBitmap(bitmap);
            holder.albumNameView.setText(info.getName());
            holder.albumStatusView.setText("状态:" + info.getStatus());
            holder.albumUpdateDateView.setText("更新时间:" + info.getUpdateDate());
            if (info.isVip()) {
                holder.albumVipView.setVisibility(View.VISIBLE);
            } else {
                holder.albumVipView.setVisibility(View.GONE);
            }
            if (info.getPrice() > 0) {
                holder.albumSaleView.setVisibility(View.VISIBLE);
            } else {
                holder.albumSaleView.setVisibility(View.GONE);
            }
            holder.albumScoreView.removeAllViews();
            // A missing score counts as 0; each star uses 2 points. Example: 7 gives full, full,
            // full, then a half star at 1, then empty at -1.
            int score = info.getScore() == null ? 0 : Integer.valueOf(info.getScore());
            for (int i = 0; i < 5; i++) {
                ImageView imageView = new ImageView(mContext);
                if (score <= 0) {
                    imageView.setImageResource(R.drawable.icon_star_uncheck);
                } else if (score < 2) {
                    imageView.setImageResource(R.drawable.icon_star_half);
                } else if (score >= 2) {
                    imageView.setImageResource(R.drawable.icon_star_check);
                }

                holder.albumScoreView.addView(imageView);
                score = score - 2;
            }
            // Drawing the last row asks for the next page, unless a request is pending or the last
            // page was short.
            if (position == infos.size() - 1) {
                if (isLoading) {
                    // A page request is already pending.
                } else if (!isEnd) {
                    pageIndex++;
                    String tempKey = URLEncoder.encode(key);
                    String url = onSearchResource(tempKey);
                    refreshListView(url);
                } else {
                    // The end tip appears only when more than five results exist.
                    if (infos.size() > 5) {
                        TheUtility.showDownloadTip(mContext, "已经到底了");
                    }
                }
            }
            return convertView;
        }
    };

    /**
     * Redraws the list when an image task reports code 0; an arg1 of 1 is ignored.
     */
    Handler imageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 == 1) {
                return;
            }
            int status = msg.what;
            if (status == 0) {
                adapter.notifyDataSetChanged();
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Any horizontal fling longer than 50 px, in either direction, reshuffles the hot keywords
     * through message 4.
     */
    class MainGestureDetector extends GestureDetector.SimpleOnGestureListener {
        private static final int SWIPE_MIN_DISTANCE = 50;

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                // Only horizontal distance is checked; vertical movement and velocity do not
                // matter.
                if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE) {
                    hotSearchKeyHandler.sendEmptyMessage(4);
                    return true;
                }
                if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE) {
                    hotSearchKeyHandler.sendEmptyMessage(4);
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    /**
     * Decodes the placeholder once and shares the same bitmap across all rows.
     */
    private Bitmap getDefaultBitmap() {
        if (defaultBitmap == null) {
            defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pic_default);
        }
        return defaultBitmap;
    }

    /**
     * An inSampleSize of 1 decodes at full size; decodeFile returns null if the file cannot be
     * decoded.
     */
    private Bitmap getBitmap(String pathName, int inSampleSize) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = inSampleSize;
        Bitmap bmp = BitmapFactory.decodeFile(pathName, opts);
        return bmp;
    }
}
