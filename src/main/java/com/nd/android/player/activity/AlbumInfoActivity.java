/*
 * Shows the details of one album: onCreate takes the Album passed as the intent extra
 * "album_info", refreshes its fields from the album's XML config file, looks up the views, and
 * then writes the fields into them. The order of calls matters: getAlumbInfo must run before
 * initAlbumInfo so the views show the refreshed fields. findView must run before initTitle and
 * initAlbumInfo, because both use the view fields it sets. If the XML cannot be read, the album
 * keeps whatever values it arrived with.
 */
package com.nd.android.player.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.player.PlayerApplication;
import com.nd.android.player.R;
import com.nd.android.player.SystemConst;
import com.nd.android.player.activity.base.BaseContentActivity;
import com.nd.android.player.control.XML.XMLParse;
import com.nd.android.player.model.bean.Album;
import com.nd.android.player.util.LogUtil;
import com.nd.android.player.util.PageShowUtil;

import java.io.File;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * 专辑信息页面
 * 
 */
public class AlbumInfoActivity extends BaseContentActivity {

	/**
	 * Log tag for the parse error in getAlumbInfo.
	 */
	public static final String TAG = "AlbumInfoActivity";

	private Album mAlbum;

	private TextView mTitleView;
	private ImageView mCoverView;
	private TextView mAlbumNameView;
	private TextView mAlbumTypeView;
	private TextView mShowingTimeView;
	
	private TextView mAlbumCountView;
	private TextView mDirectorNameView;
	private TextView mActorNameView;
	private TextView mAlbumContentView;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.order_album_info);
		super.onCreate(savedInstanceState);
		// get the album passed in
		mAlbum = (Album) this.getIntent().getExtras().getSerializable(
				"album_info");
		// Updates the same Album instance held in mAlbum, so initAlbumInfo later reads the
		// refreshed values.
		getAlumbInfo(mAlbum);
		findView();
		initTitle();
		initAlbumInfo();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void getAlumbInfo(Album album) {
		File albumFile = XMLParse.getAlbumConfigFile(album.getAlbumDirectory(), "xml");
		
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder();
			Document doc = builder.parse(albumFile);
			
			// The album directory is reset to the folder that actually holds the config file.
			album.setAlbumDirectory(albumFile.getParentFile());
			// The update time comes from the config file's last-modified time, not from the XML
			// content.
			album.setUpdateTime(new Date(albumFile.lastModified()));
			
			album.setAlbumID(XMLParse.getDataFormTag(doc, "albumID",null));
			album.setAlbumName(XMLParse.getDataFormTag(doc, "albumName",null));
			album.setCount(XMLParse.getDataFormTag(doc, "count",null));
			album.setUpdate(XMLParse.getDataFormTag(doc, "update",null));
			// The default "-1" makes a missing type tag parse to -1. A non-numeric value throws
			// NumberFormatException, so the setters after this line never run and those fields
			// keep their old values.
			album.setType(Integer.parseInt(XMLParse.getDataFormTag(doc, "type","-1")));
			album.setShowingTime(XMLParse.getDataFormTag(doc, "showingTime",null));
			album.setDirector(XMLParse.getDataFormTag(doc, "director",null));
			album.setActor(XMLParse.getDataFormTag(doc, "actor",null));
			album.setIntroduce(XMLParse.getDataFormTag(doc, "introduce",null));
			album.setAlbumURL(XMLParse.getDataFormTag(doc, "albumURL",null));
		} catch (Exception e) {
			LogUtil.e(TAG, "getAlumbInfo error");
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Returning true lets the menu built by the base class be shown.
		return true;
	}
	
	/**
	 * find view
	 */
	private void findView() {
		mTitleView = (TextView) findViewById(R.id.top_title);
		mCoverView = (ImageView) findViewById(R.id.play_image);
		mAlbumNameView = (TextView) findViewById(R.id.display_name);
		mAlbumTypeView = (TextView) findViewById(R.id.album_type);
		mShowingTimeView = (TextView) findViewById(R.id.run_time);
		
		mAlbumCountView = (TextView) findViewById(R.id.album_count);
		mDirectorNameView = (TextView) findViewById(R.id.director_name);
		mActorNameView = (TextView) findViewById(R.id.actor_name);
		mAlbumContentView = (TextView) findViewById(R.id.album_content);
		
		
		View adView = (View) findViewById(R.id.adView);
		// The ad view is hidden unless isShowAd is at least 1; for example, 0 hides it.
		if (PlayerApplication.isShowAd < 1) {
			adView.setVisibility(View.GONE);
		}
	}

	/**
	 * set title
	 */
	private void initTitle() {
		mTitleView.setText(this
				.getString(R.string.order_label_albumInfo_title));
	}

	/**
	 * render album info
	 */
	private void initAlbumInfo() {
		
		Bitmap bitmap = XMLParse.getCoverFileBitmap(mAlbum);
		// A missing or unreadable cover falls back to the default poster drawable.
		if (bitmap == null) {
			mCoverView.setImageResource(R.drawable.bg_poster_default);
		} else {
			mCoverView.setImageBitmap(bitmap);
		}
		
		mAlbumNameView.setText(PageShowUtil.convertStringInfo(mAlbum.getAlbumName(), this.getString(R.string.common_global_unknow)));
		
		mAlbumTypeView.setText(getString(R.string.order_label_albumInfo_albumType,SystemConst.convertAlbumType(this, mAlbum.getType())));

		mShowingTimeView.setText(getString(R.string.order_label_albumInfo_showingTime,PageShowUtil.convertStringInfo(mAlbum.getShowingTime(), getString(R.string.common_global_unknow))));
		
		// The count text is the update number followed by the total in parentheses. For example,
		// update "12" and count "40" give "12(40)", and a null count gives "12(" plus the
		// unknown-total label plus ")".
		String updateNum = mAlbum.getUpdate() != null ? mAlbum.getUpdate() :getString(R.string.order_label_updateNum_unknown);
		String allCount = mAlbum.getCount() != null ? "(" + mAlbum.getCount() +")" : "("+ getString(R.string.order_label_totalNum_unknown) +")";
		mAlbumCountView.setText(updateNum +allCount);
		
		// Director, actor and introduction fall back to the common empty label rather than the
		// unknown label used for the name and showing time.
		mDirectorNameView.setText(getString(R.string.order_label_albumInfo_director, PageShowUtil.convertStringInfo(mAlbum.getDirector(), getString(R.string.common_global_empty))));
		mActorNameView.setText(getString(R.string.order_label_albumInfo_actor, PageShowUtil.convertStringInfo(mAlbum.getActor(), getString(R.string.common_global_empty))));
		
		mAlbumContentView.setText(PageShowUtil.convertStringInfo(mAlbum.getIntroduce(), getString(R.string.common_global_empty)));
	}

}
