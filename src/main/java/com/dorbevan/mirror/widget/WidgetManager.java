/*
 * Singleton that creates and holds the tip, tel bar and music widgets, lists them for
 * priority-based hiding and hides them together. init must run before the getters return non-null
 * widgets or hideAll works.
 */
package com.dorbevan.mirror.widget;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class WidgetManager {

	private TipWidget tipWidget;

	private WidgetTelBar telBar;

	private MusicWidget musicWidget;

	List<BaseWidget> widgets = new ArrayList<>();

	private static class InstanceHolder {
		/**
		 * The JVM creates INSTANCE once, when getInstance first touches InstanceHolder.
		 */
		private static final WidgetManager INSTANCE = new WidgetManager();
	}

	private WidgetManager() {
	}

	public static WidgetManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/**
	 * Each call builds new widgets and appends them, so a second call leaves duplicates in
	 * widgets.
	 */
	public void init(Context context) {
		tipWidget = new TipWidget(context);
		telBar = new WidgetTelBar(context);
		musicWidget = new MusicWidget(context);
		widgets.add(tipWidget);
		widgets.add(telBar);
		widgets.add(musicWidget);
	}

	public TipWidget getTipWidget() {
		return tipWidget;
	}

	public WidgetTelBar getTelBar() {
		return telBar;
	}

	public MusicWidget getMusicWidget() {
		return musicWidget;
	}

	/**
	 * Only widgets whose priority differs are hidden, so the argument itself and any same-priority
	 * widget stay shown.
	 */
	public void hideOthers(BaseWidget widget) {
		for (BaseWidget w : widgets) {
			if (w.getPriority() != widget.getPriority()) {
				w.hide();
			}
		}
	}

	/**
	 * Uses the three fields directly rather than the widgets list.
	 */
	public void hideAll() {
		tipWidget.hide();
		telBar.hide();
		musicWidget.hide();
	}
}
