/*
 * Shows the details of one downloaded album passed in the intent under "album_info". onCreate
 * first reloads that Album object from its XML config file, then binds the views and fills them.
 * The screen therefore shows the file's values when parsing succeeds. If parsing fails partway,
 * fields set before the failure keep their new values and the rest keep what was passed in.
 * Missing text falls back to unknown or empty strings through PageShowUtil.convertStringInfo, and
 * a missing cover falls back to a default drawable.
 */
package com.nd.android.player.activity.manage;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.player.R;
import com.nd.android.player.activity.base.BaseContentActivity;
import com.nd.android.player.bean.Album;
import com.nd.android.player.util.LogUtil;
import com.nd.android.player.util.PageShowUtil;
import com.nd.android.player.xmlutil.XMLParse;

import java.io.File;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

/**
 * 
 * 专辑详情类
 */
public class AlbumInfoActivity extends BaseContentActivity {
	
	public static final String TAG = "AlbumInfoActivity";

	/**
	 * 顶部标题
	 */
	private TextView mTitleView;

	/**
	 * 专辑封面
	 */
	private ImageView mCoverView;

	/**
	 * 专辑名称
	 */
	private TextView mAlbumNameView;

	/**
	 * 专辑类型
	 */
	private TextView mAlbumTypeView;

	/**
	 * 上映时间
	 */
	private TextView mShowingTimeView;

	/**
	 * 专辑集数剧集
	 */
	private TextView mAlbumCountView;

	/**
	 * 导演
	 */
	private TextView mDirectorNameView;

	/**
	 * 主演
	 */
	private TextView mActorNameView;

	/**
	 * 简介
	 */
	private TextView mAlbumContentView;
	
	//此界面操作专辑
	private Album mAlbum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.manage_download_info);
		super.onCreate(savedInstanceState);
		// The intent must carry extras holding an Album; a missing extra leaves mAlbum null and
		// getAlumbInfo then fails on it.
		mAlbum=(Album)getIntent().getExtras().getSerializable("album_info");
		// Runs before initAlbumInfo, which reads the fields this call fills in from the config
		// file.
		getAlumbInfo(mAlbum);
		findView();
		initTitle();
		initAlbumInfo();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Reloads album fields from the config file in the album's directory. It also points the album
	 * directory at the file's parent and sets the update time from the file's last-modified time.
	 * Any exception, such as an unparsable file, is logged and ends the method, so later setters
	 * are skipped.
	 */
	private void getAlumbInfo(Album album){
		File configFile = XMLParse.getAlbumConfigFile(album.getAlbumDirectory(),
				"xml");
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			// 禁止解析外部实体
			try {
				// Disabling external general and parameter entities keeps the parser from pulling
				// in content the file references from elsewhere. A parser that rejects these
				// features is used without them.
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
				// 解析器不支持这些特性
			}
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(configFile);
			album.setAlbumDirectory(configFile.getParentFile());
			album.setUpdateTime(new Date(configFile.lastModified()));
			
				album.setAlbumID(XMLParse
						.getDataFormTag(doc, "albumID", null));

				album.setAlbumName(XMLParse.getDataFormTag(doc, "albumName",
						null));

				album.setCount(XMLParse.getDataFormTag(doc, "count", null));
				album.setUpdate(XMLParse.getDataFormTag(doc, "update", null));

				// The "-1" default string goes to getDataFormTag, and whatever comes back is
				// parsed. A non-numeric value throws NumberFormatException, which skips every
				// setter after this one.
				album.setType(Integer.parseInt(XMLParse.getDataFormTag(doc,
						"type", "-1")));

				album.setShowingTime(XMLParse.getDataFormTag(doc, "showingTime",
						null));

				album.setDirector(XMLParse.getDataFormTag(doc, "director",
						null));

				album.setActor(XMLParse.getDataFormTag(doc, "actor", null));

				album.setIntroduce(XMLParse.getDataFormTag(doc, "introduce",
						null));
				
				album.setAlbumURL(XMLParse.getDataFormTag(doc, "albumURL", null));
				
		} catch (Exception e) {
			LogUtil.e(TAG, "getAlumbInfo error");
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Returning true lets the options menu be shown.
		return true;
	}

	/**
	 * 找到视图上的各自控件
	 */
	private void findView() {
		mTitleView = (TextView) this.findViewById(R.id.top_title);
		mCoverView = (ImageView) this.findViewById(R.id.play_image);
		mAlbumNameView = (TextView) this.findViewById(R.id.display_name);
		mAlbumTypeView = (TextView) this.findViewById(R.id.album_type);
		mShowingTimeView = (TextView) this.findViewById(R.id.run_time);
		mAlbumCountView = (TextView) this.findViewById(R.id.album_count);
		mDirectorNameView = (TextView) this.findViewById(R.id.director_name);
		mActorNameView = (TextView) this.findViewById(R.id.actor_name);
		mAlbumContentView = (TextView) this.findViewById(R.id.album_content);
	}

	/**
	 * 初始化标题
	 */
	private void initTitle() {
		mTitleView.setText(getString(R.string.order_label_albumInfo_title));
	}

	/**
	 * 初始化专辑详情
	 */
	private void initAlbumInfo() {

		// 设置封面
		Bitmap covBitmap = VideoBusinessHelper.getCoverFileBitmap(mAlbum);
		// A null result from getCoverFileBitmap selects the bg_default drawable.
		if (covBitmap == null) {
			mCoverView.setImageResource(R.drawable.bg_default);
		} else {
			mCoverView.setImageBitmap(covBitmap);
		}
		
		// 设置专辑名称
		mAlbumNameView.setText(PageShowUtil.convertStringInfo(
				mAlbum.getAlbumName(),
				getString(R.string.common_global_unknow)));

		// 设置专辑类型
		mAlbumTypeView.setText(getString(
				R.string.order_label_albumInfo_albumType,
				VideoBusinessHelper.convertAlbumType(this, mAlbum.getType())));

		// 设置上映时间
		mShowingTimeView.setText(getString(
				R.string.order_label_albumInfo_showingTime,
				PageShowUtil.convertStringInfo(mAlbum.getShowingTime(),
						getString(R.string.common_global_unknow))));

		// Builds the update count followed by the total in parentheses. For example, update "12"
		// with count "30" gives "12(30)", and each part falls back to its own unknown string when
		// null.
		String updateNum = mAlbum.getUpdate() != null ? mAlbum.getUpdate()
				: getString(R.string.order_label_updateNum_unknown);

		String totalNum = mAlbum.getCount() != null ? "(" + mAlbum.getCount()
				+ ")" : "("
				+ getString(R.string.order_label_totalNum_unknown) + ")";
		mAlbumCountView.setText(updateNum + totalNum);

		// 设置导演
		mDirectorNameView.setText(getString(
				R.string.order_label_albumInfo_director,
				PageShowUtil.convertStringInfo(mAlbum.getDirector(),
						getString(R.string.common_global_empty))));

		// 设置主演
		mActorNameView.setText(getString(
				R.string.order_label_albumInfo_actor,
				PageShowUtil.convertStringInfo(mAlbum.getActor(),
						getString(R.string.common_global_empty))));

		// 设置专辑详情
		mAlbumContentView.setText(PageShowUtil.convertStringInfo(
				mAlbum.getIntroduce(), getString(R.string.common_global_empty)));
	}

}
