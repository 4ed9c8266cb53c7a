/*
 * Lets the user post a text note and photos for one home in a single request. A photo is chosen
 * through the system picker. onActivityResult shrinks it so its longer side is at most MAX_SIZE,
 * saves it as a JPEG in the upload cache folder and appends it to images. The grid adapter shows
 * images followed by one add cell. send reads the cached files back and base64-encodes them into
 * numbered fields next to the text, and netBack handles the server's reply.
 */
package com.sydenex.server.renovation.uploadimages;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydenex.server.renovation.BaseActivity;
import com.sydenex.server.renovation.R;
import com.sydenex.server.renovation.bean.BaseResponse;
import com.sydenex.server.renovation.constant.Global;
import com.sydenex.server.renovation.network.ConnectService;
import com.sydenex.server.renovation.tools.FileSystemManager;
import com.sydenex.server.renovation.tools.GeneralUtils;
import com.sydenex.server.renovation.tools.NetLoadingDialog;
import com.sydenex.server.renovation.tools.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 发布工地图片：文字加系统相册选的图片，压缩后以base64发给服务器
 */
public class PublishedActivity extends BaseActivity {
	/**
	 * Request code that ties the picker's result back to onActivityResult.
	 */
	private static final int REQUEST_PICK = 1;
	/**
	 * Longest side, in pixels, that an added photo is scaled down to; smaller photos keep their
	 * size.
	 */
	private static final int MAX_SIZE = 800;

	/**
	 * Home the post belongs to, read from the "home_id" extra and sent as homeId.
	 */
	private String homeId;
	private EditText etContent;
	/**
	 * Chosen photos in pick order. Its size is also the grid position of the add cell and fixes
	 * the image field numbering in send.
	 */
	private ArrayList<ImageItem> images = new ArrayList<ImageItem>();
	private GridAdapter adapter;
	private NetLoadingDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectimg);
		homeId = getIntent().getStringExtra("home_id");
		((TextView) findViewById(R.id.app_title_content_tv)).setText(getString(R.string.construction_site_show_image));
		findViewById(R.id.app_title_back_ll).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.app_title_right_ll).setVisibility(View.VISIBLE);
		findViewById(R.id.app_title_right_ll).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		etContent = (EditText) findViewById(R.id.published_input_et);
		GridView gridView = (GridView) findViewById(R.id.published_noScrollgridview);
		adapter = new GridAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The add cell always sits right after the last photo, so only that position opens
				// the picker; taps on photo cells do nothing.
				if (position == images.size()) {
					Intent intent = new Intent(Intent.ACTION_PICK);
					intent.setType("image/*");
					startActivityForResult(intent, REQUEST_PICK);
				}
			}
		});
		dialog = new NetLoadingDialog(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks and results without a content URI are ignored.
		if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null && data.getData() != null) {
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				in.close();
				// The factor is capped at 1 so nothing is enlarged: a 3200x2400 photo gives
				// 800/3200 = 0.25 and becomes 800x600, while a 600x400 photo keeps factor 1. If
				// the picked data doesn't decode as an image, BitmapFactory returns null and this
				// line throws, which ends in the toast below.
				float scale = Math.min(1f, (float) MAX_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
				// Each side is kept at least 1 pixel, because truncation can give 0 for a very
				// thin image, which the scaling call rejects. For example, 4000x3 scaled by 0.2
				// gives a height of 0.6, truncated to 0.
				bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
						Math.max(1, (int) (bitmap.getHeight() * scale)), true);
				// The copy is written at JPEG quality 80, and both imagePath and thumbnailPath
				// point to it, so the grid and the upload use the same reduced file.
				File file = new File(FileSystemManager.getCacheUploadImgsFilePath(this), System.currentTimeMillis() + ".jpg");
				FileOutputStream out = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
				out.close();
				ImageItem item = new ImageItem();
				item.imagePath = file.getAbsolutePath();
				item.thumbnailPath = item.imagePath;
				// Adding and then notifying moves the add cell one position further.
				images.add(item);
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				// A failure in opening, decoding, scaling or writing adds no item.
				ToastUtil.makeText(this, getString(R.string.cant_find_pictures));
			}
		}
	}

	private void send() {
		String content = etContent.getText().toString().trim();
		// A post needs text or at least one photo; whitespace-only text counts as empty because of
		// the trim.
		if (GeneralUtils.isNullOrZeroLenght(content) && images.isEmpty()) {
			ToastUtil.makeText(this, getString(R.string.construction_site_send_hint));
			return;
		}
		Map<String, String> param = new HashMap<String, String>();
		param.put("userId", Global.getUserId());
		param.put("homeId", homeId);
		param.put("content", content);
		try {
			// Photos become fields image0, image1, ... in grid order, each holding the whole file
			// base64-encoded without line breaks. One unreadable file aborts the whole send before
			// the loading dialog appears.
			for (int i = 0; i < images.size(); i++) {
				param.put("image" + i, Base64.encodeToString(readFile(images.get(i).imagePath), Base64.NO_WRAP));
			}
		} catch (Exception e) {
			ToastUtil.makeText(this, getString(R.string.cant_find_pictures));
			return;
		}
		// The dialog is dismissed in netBack; this activity is passed as the callback target of
		// the request.
		dialog.loading();
		ConnectService.instance().connectServiceReturnResponse(this, param, this, BaseResponse.class, "published.do");
	}

	/**
	 * Reads the whole file into memory in 4096-byte chunks; read returns -1 only at the end of the
	 * file.
	 */
	private static byte[] readFile(String path) throws Exception {
		FileInputStream in = new FileInputStream(path);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	@Override
	public void netBack(Object ob) {
		dialog.dismissDialog();
		// Any other object reaches only the dialog dismissal above.
		if (ob instanceof BaseResponse) {
			BaseResponse response = (BaseResponse) ob;
			// An empty return code gives the generic error toast, "000000" means success and
			// closes the screen, and any other code shows the server's message.
			if (GeneralUtils.isNullOrZeroLenght(response.getRetcode())) {
				ToastUtil.showError(this);
			} else if ("000000".equals(response.getRetcode())) {
				ToastUtil.makeText(this, getString(R.string.construction_site_send_success));
				finish();
			} else {
				ToastUtil.makeText(this, response.getRetinfo());
			}
		}
	}

	/** 已选图片加最后一格“添加” */
	private class GridAdapter extends BaseAdapter {
		/**
		 * One cell more than there are photos, so an empty list still shows the add cell.
		 */
		@Override
		public int getCount() {
			return images.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			// Returns null for the add cell.
			return position < images.size() ? images.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled views are reused, and both branches below reset the image, so a recycled
			// cell never shows stale content.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_published_grida, parent, false);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.item_grida_image);
			if (position < images.size()) {
				// Decodes the saved JPEG again on each bind.
				image.setImageBitmap(BitmapFactory.decodeFile(images.get(position).thumbnailPath));
			} else {
				image.setImageResource(R.drawable.icon_addpic_unfocused);
			}
			return convertView;
		}
	}
}
