/*
 * Looks up each of the activity's views in the given root, stores them in its fields, and sends
 * clicks on four of them to its methods; unbind undoes all of this. The constructor needs the
 * inflated layout to be present in source already. unbind may run only once. The four clicked
 * views are also kept in this object, so unbind can still detach their listeners after it has
 * cleared the activity's fields.
 */
package com.torlazo.zenbelor.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torlazo.zenbelor.R;

/**
 * Binds SwipeImagesGalleryActivity's views and its four click handlers. A missing required view
 * makes the constructor fail instead of leaving a null field.
 */
public class SwipeImagesGalleryActivity_ViewBinding implements Unbinder {
	/**
	 * Set to null by unbind; a second unbind sees the null and throws.
	 */
	private SwipeImagesGalleryActivity target;

	/**
	 * The four views with click listeners, held here rather than read back from the activity, so
	 * unbind can reach them after nulling the target's fields.
	 */
	private View viewShareExternal;
	private View viewShareInternal;
	private View viewDownload;
	private View viewBack;

	/**
	 * Every lookup goes through Utils. If an id is missing or has the wrong view type, it throws,
	 * and the description string names the field and method involved.
	 */
	public SwipeImagesGalleryActivity_ViewBinding(final SwipeImagesGalleryActivity target, View source) {
		this.target = target;

		View view;
		target.viewPager = Utils.findRequiredViewAsType(source, R.id.vpImages, "field 'viewPager'", ViewPager.class);
		target.mainContent = Utils.findRequiredViewAsType(source, R.id.main_content, "field 'mainContent'", FrameLayout.class);
		// A clickable view is looked up once as a plain View, so the same object is both cast into
		// the field and given the listener.
		view = Utils.findRequiredView(source, R.id.flShareInternal, "field 'flShareInternal' and method 'confirmShareInternal'");
		target.flShareInternal = Utils.castView(view, R.id.flShareInternal, "field 'flShareInternal'", FrameLayout.class);
		viewShareInternal = view;
		// DebouncingOnClickListener ignores a further click that arrives before the main looper
		// has run again, so a quick double tap calls confirmShareInternal once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.confirmShareInternal();
			}
		});
		view = Utils.findRequiredView(source, R.id.ivShareExternal, "field 'ivShare' and method 'doShareExternal'");
		target.ivShare = Utils.castView(view, R.id.ivShareExternal, "field 'ivShare'", ImageView.class);
		viewShareExternal = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.doShareExternal();
			}
		});
		view = Utils.findRequiredView(source, R.id.ivDownload, "field 'ivDownload' and method 'doDownload'");
		target.ivDownload = Utils.castView(view, R.id.ivDownload, "field 'ivDownload'", ImageView.class);
		viewDownload = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.doDownload();
			}
		});
		target.ivShareInternal = Utils.findRequiredViewAsType(source, R.id.ivShareInternal, "field 'ivShareInternal'", ImageView.class);
		target.flMenuLayer = Utils.findRequiredViewAsType(source, R.id.flMenuLayer, "field 'flMenuLayer'", FrameLayout.class);
		target.llMenuBottom = Utils.findRequiredViewAsType(source, R.id.llMenuBottom, "field 'llMenuBottom'", LinearLayout.class);
		target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tvNumber, "field 'tvNumber'", TextView.class);
		// The back arrow calls the no-argument onClick on the activity, not a handler that takes a
		// View.
		view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onClick'");
		target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", ImageView.class);
		viewBack = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick();
			}
		});
		target.ivBarcode = Utils.findRequiredViewAsType(source, R.id.ivBarcode, "field 'ivBarcode'", ImageView.class);
	}

	@Override
	public void unbind() {
		SwipeImagesGalleryActivity target = this.target;
		// A second unbind throws instead of silently doing nothing.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		// Dropped first so this binding no longer keeps the activity reachable.
		this.target = null;

		target.viewPager = null;
		target.mainContent = null;
		target.flShareInternal = null;
		target.ivShare = null;
		target.ivDownload = null;
		target.ivShareInternal = null;
		target.flMenuLayer = null;
		target.llMenuBottom = null;
		target.tvNumber = null;
		target.ivBack = null;
		target.ivBarcode = null;

		// Removing the listeners stops late clicks from calling into an activity whose view fields
		// are now null.
		viewShareInternal.setOnClickListener(null);
		viewShareInternal = null;
		viewShareExternal.setOnClickListener(null);
		viewShareExternal = null;
		viewDownload.setOnClickListener(null);
		viewDownload = null;
		viewBack.setOnClickListener(null);
		viewBack = null;
	}
}
