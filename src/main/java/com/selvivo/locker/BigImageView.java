/*
 * Shows a locker-screen card for one news item with its title, relative publish time, source and
 * first image. Tapping the card opens the item's url, logs a stats event and notifies
 * ActivityLauncher. Without an item the card hides itself and inflates nothing.
 */
package com.selvivo.locker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.content.incubator.news.requests.bean.ImagesBean;
import com.content.incubator.news.requests.bean.ListBean;
import com.mopub.mobileads.base.R;

import unnamed.ActivityLauncher;
import unnamed.ImageLoader;
import unnamed.LockerUtils;
import unnamed.StatsReporter;

public class BigImageView extends LinearLayout {

	private TextView titleView;
	private TextView timeView;
	private TextView sourceView;
	private ImageView imageView;

	private ListBean item;


	public BigImageView(Context context, ListBean item) {
		super(context);

		this.item = item;
		initView();
	}

	/**
	 * The XML constructor leaves item null, so initView hides this view.
	 */
	public BigImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		if(item == null) {
			setVisibility(GONE);
			return;
		}
		setBackgroundResource(2130837959);
		// Using this view as root attaches the inflated children to this LinearLayout.
		LayoutInflater.from(getContext()).inflate(2130968940, this);
		setOrientation(LinearLayout.VERTICAL);
		titleView = (TextView) findViewById(R.id.title);
		timeView = (TextView) findViewById(R.id.date);
		sourceView = (TextView) findViewById(R.id.source);
		imageView = (ImageView) findViewById(R.id.img);

		titleView.setText(item.getTitle());
		timeView.setText(LockerUtils.formatRelativeTime(getContext(), item.getPubtime()));
		sourceView.setText(item.getSource());

		// Only the first image is loaded; with no images the ImageView keeps whatever the layout
		// gives it.
		if (item.getImages() != null && item.getImages().size() > 0) {
			ImageLoader.loadImage(getContext(), ((ImagesBean) item.getImages().get(0)).getUrl(), -1, imageView);
		}

		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (item != null) {
					LockerUtils.openLockerUrl(getContext(), item.getOurl());
					StatsReporter.logStyleSourceEvent("b_locker_content_item", "big_image", "b_locker");
				}
				ActivityLauncher.onItemOpened(getContext());
			}
		});
	}

}
