/*
 * Reads the InjectContentView annotation on a class, inflates that layout id into a supplied
 * LinearLayout so it fills both dimensions, then has InjectorTools fill the class's annotated
 * fields. There are three variants: a custom LinearLayout that is its own target, an Activity
 * whose content goes into a given layout, and a Fragment. A class without the annotation is left
 * untouched, with no inflation and no field injection.
 */
package com.selnotro.baselib.ioc;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;

import com.selnotro.anotation.view.InjectContentView;
import com.selnotro.logs.LogHelper;

public class UIInjector {
	protected static LogHelper log =LogHelper.getInstance(UIInjector.class.getSimpleName());
	/**
	 * 注入UI，直接给自定义View注入
	 * 
	 * @param bhView
	 *            非Activity的UI
	 */
	public static void injectView(LinearLayout bhView) {
		Class<? extends LinearLayout> clazz = bhView.getClass();
		// 如果是，给类的控制初始化
		if (clazz.isAnnotationPresent(InjectContentView.class)) {
			InjectContentView contentView = clazz
					.getAnnotation(InjectContentView.class);
			// 获取指定的内容布局的ID
			int resId = contentView.id();
			LayoutInflater inflater = LayoutInflater.from(bhView.getContext());
			// A zero or negative id skips inflation but still injects fields from existing
			// children; there is no removeAllViews here, so a second call appends another copy.
			if (resId > 0) {
				bhView.addView(inflater.inflate(resId, null),
						new LinearLayout.LayoutParams(
								LayoutParams.FILL_PARENT,
								LayoutParams.FILL_PARENT));
			}
			InjectorTools.getInstance().injectView(bhView);
		}
	}

	public static void injectView(Activity act, LinearLayout ui) {
		// 获取当前的Activity的window
		Window window = act.getWindow();
		// 获取当前Actiivty运行的类
		Class<? extends Activity> clazz = act.getClass();
		// 如果是，给类的控制初始化
		if (clazz.isAnnotationPresent(InjectContentView.class)) {
			InjectContentView contentView = clazz
					.getAnnotation(InjectContentView.class);
			// 获取指定的内容布局的ID
			int resId = contentView.id();
			LayoutInflater inflater = (LayoutInflater) act
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (resId > 0) {
				// Clears earlier content so repeated calls replace the layout rather than stacking
				// it.
				ui.removeAllViews();
				ui.addView(inflater.inflate(resId, null),
						new LinearLayout.LayoutParams(
								LayoutParams.FILL_PARENT,
								LayoutParams.FILL_PARENT));
			}
			// inJectAll looks views up through the activity's window, so fields are filled only if
			// ui is part of that activity's view hierarchy.
			InjectorTools.getInstance().inJectAll(act);
		}
	}

	/**
	 * 注入UI,直接给Frament的UI注入
	 * 
	 * @param fragment
	 * @param contentView
	 */
	public static void injectView(Fragment fragment, LinearLayout contentView) {
		// 获取fragment的对象类型
		Class<? extends Fragment> clazz = fragment.getClass();
		// 获取一个LayoutInflater对象
		LayoutInflater inflater = fragment.getActivity().getLayoutInflater();
		// 如果是，给类的控制初始化
		if (clazz.isAnnotationPresent(InjectContentView.class)) {
			InjectContentView injectContentView = clazz
					.getAnnotation(InjectContentView.class);
			// 获取指定的内容布局的ID
			int resId = injectContentView.id();
			View bhView = null;
			if (resId > 0) {
				// attachToRoot is false; the view is attached just below with explicit fill-parent
				// params.
				bhView = inflater.inflate(resId, null, false);
			}
			// Unlike the other variants, no valid id means bhView stays null and no fields are
			// injected at all.
			if (bhView != null) {
				// 设置内容布局
				contentView.removeAllViews();
				contentView.addView(bhView, new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
				InjectorTools.getInstance().injectView(fragment, bhView);
			}
		}
	}
}
