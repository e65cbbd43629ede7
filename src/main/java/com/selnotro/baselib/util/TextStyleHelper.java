package com.selnotro.baselib.util;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.EmbossMaskFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.MaskFilterSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.ScaleXSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TextAppearanceSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;

import java.util.Locale;

/**
 * 文本样式字符串生成助手类<br>
 * 在将{@link android.text.style.CharacterStyle}中可以参加的操作展示在SpanString即Edittext/textview中<br>
 */
public class TextStyleHelper {
	/**文本内容*/
	private String styleStr = "";
	/**改写的样式*/
	private SpannableString spannable = null;
	/**字符长度*/
	private int strLen = 0;
	
	/**
	 * @param str 要设置的文本
	 */
	public TextStyleHelper(String str){
		// strLen stays 0 for a null or empty string, so isPosValidate accepts only start == end ==
		// 0. A null string leaves spannable null, which every setter checks.
		this.styleStr = str;
		if(StringHelper.isNotEmpty(str)){
			strLen = str.length();
		}
	    
	    spannable = str == null ? null : new SpannableString(str);
	}
	
	public SpannableString getSpannable(){
		return spannable;
	}
	
	/**
	 * 设置字体颜色
	 * @param start 起始点
	 * @param end   结束点
	 * @param color 设置的颜色
	 */
	public void setForegroundColorSpan(int start, int end, int color){
		// Ranges that fail the check are ignored silently, and no exception is thrown.
		if(spannable != null && isPosValidate(start, end)){
			spannable.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		}
	}
	
	/**
	 * 设置背景颜色
	 * @param start 起始点
	 * @param end   结束点
	 * @param color 设置的颜色
	 */
	public void setBackgroundColorSpan(int start, int end, int color){
		if(spannable != null && isPosValidate(start, end)){
			spannable.setSpan(new BackgroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}
	
	/**
	 * 电话链接设置
	 * @param start 起始点
	 * @param end   结束点
	 * @param uri   电话链接
	 */
	public void setTelephoneSpan(int start, int end, String uri){
		if(spannable != null && isPosValidate(start, end)){
			// The number is added after the scheme as given, with no checking or encoding.
			spannable.setSpan(new URLSpan("tel:" + uri), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		}
	}
	
	/**
	 * 短信链接设置
	 * @param start 起始点
	 * @param end   结束点
	 * @param uri   短信链接
	 */
	public void setSMSSpan(int start, int end, String uri){
		if(spannable != null && isPosValidate(start, end)){
			spannable.setSpan(new URLSpan("sms:" + uri), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		}
	}
	
	/**
	 * Url链接设置
	 * @param start 起始点
	 * @param end   结束点
	 * @param url   Url链接
	 */
	public void setURLSpan(int start, int end, String url){
		if(spannable != null && isPosValidate(start, end)){
			spannable.setSpan(new URLSpan(url), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		}
	}
	
	/**
	 * 设置字体样式
	 * @param start 起始点
     * @param end   结束点
	 * @param style  样式
	 * 
	 */
	public void setStyleSpan(int start, int end, int style){
		if(spannable != null && isPosValidate(start, end)){
			spannable.setSpan(new StyleSpan(style), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}
	
	/**
	 * 添加删除线
	 * @param start
	 * @param end
	 */
	public void setStrikethroughSpan(int start, int end){
		if(spannable != null && isPosValidate(start, end)){
			spannable.setSpan(new StrikethroughSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		}
	}
	
	/**
	 * 添加下划线
	 * @param start
	 * @param end
	 */
	public void setUnderlineSpan(int start, int end){
		if(spannable != null && isPosValidate(start, end)){
			spannable.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		}
	}
	
	/**
     * Add an image span into the given span string
     * 
     * @param start    the start position of the text to be replaced
     * @param end      the end position of the text to be replaced
     * @param drawable the image drawable
     */
	public void setImageSpan(int start, int end, Drawable drawable){
		
		if(spannable != null && drawable != null && isPosValidate(start, end)){
			ImageSpan image = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
			// INCLUSIVE_EXCLUSIVE makes text typed at the start boundary take on this span, while
			// EXCLUSIVE_EXCLUSIVE spans above do not grow.
			spannable.setSpan(image, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
	}
	
	/**
	 * Set the font family for the span string
	 * 
	 * @param start the start position of the string
	 * @param end   the end position of the string
	 * @param typeface the typeface name string
	 */
	public void setTypefaceSpan(int start, int end, String typeface){
		if(spannable != null && isPosValidate(start, end)){
			TypefaceSpan typefaceSpan = new TypefaceSpan(typeface);
			spannable.setSpan(typefaceSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
	}
	
	/**
	 * Set the string's text appearance to the given style
	 * 
	 * @param start the start position of the string
	 * @param end   the end position of the string
	 * @param context the context object of the caller
	 */
	public void setTextAppearanceSpan(int start, int end, Context context){
		if(spannable != null && isPosValidate(start, end)){
			TextAppearanceSpan appearanceSpan = 
					new TextAppearanceSpan(context, android.R.style.TextAppearance_Medium);
			spannable.setSpan(appearanceSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
	}
	

	/**
	 * 设置上标
	 * @param start
	 * @param end
	 */
	public void setSuperscriptSpan(int start, int end){
		if(spannable != null && isPosValidate(start, end)){
			SuperscriptSpan superscriptSpan = new SuperscriptSpan();
			spannable.setSpan(superscriptSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
	}
	
	/**
	 * 设置下标
	 * @param start
	 * @param end
	 */
	public void setSubscriptSpan(int start, int end){
		if(spannable != null && isPosValidate(start, end)){
			SubscriptSpan subscriptSpan = new SubscriptSpan();
			spannable.setSpan(subscriptSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
	}
	
	/**
	 * 缩放字符串
	 * 
	 * setscaleX是缩放字符串.
	 * 
	 * @param start
	 * @param end
	 * @param ratio 1.0f默认值.
	 */
	public void setScaleXSpan(int start, int end, float ratio){
		if(spannable != null && isPosValidate(start, end)){
			ScaleXSpan scaleXSpan = new ScaleXSpan(ratio);
			spannable.setSpan(scaleXSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
	}
	
	
	
	/**
	 * 以相对大小设置字符
	 * 
	 * @param start
	 * @param end
	 * @param proportion 默认为1.
	 *
	 */
	public void setRelativeSizeSpan(int start, int end, float proportion){
		if(spannable != null && isPosValidate(start, end)){
			RelativeSizeSpan relativeSizeSpan = 
					new RelativeSizeSpan(proportion);
			spannable.setSpan(relativeSizeSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
	}
	
	/**
	 * 设置绝对文本大小
	 * 
	 * @param start
	 * @param end
	 * @param textSize
	 */
	public void setAbsoluteSizeSpan(int start, int end, int textSize){
		if(spannable != null && isPosValidate(start, end)){
			// The true flag makes textSize a dip value, not pixels.
			AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(textSize, true);
			spannable.setSpan(absoluteSizeSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
	}
	
	/**
	 * 添加阴影
	 * @param start
	 * @param end
	 */
	public void setBlurMaskSpan(int start, int end){
		if(spannable != null && isPosValidate(start, end)){
			BlurMaskFilter maskFilter = new BlurMaskFilter(3.0f, BlurMaskFilter.Blur.OUTER);  
			MaskFilterSpan span = new MaskFilterSpan(maskFilter);   
			spannable.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
	}
	
	/**
	 * 添加浮雕效果
	 * @param start
	 * @param end
	 */
	public void setEmbossMaskSpan(int start, int end){
		if(spannable != null && isPosValidate(start, end)){
			EmbossMaskFilter maskFilter = new EmbossMaskFilter(new float[]{1,1,3}, 1.5f,8, 3);
			MaskFilterSpan span = new MaskFilterSpan(maskFilter);   
			spannable.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
	}
	
	/**
	 * 检查起始点和结束点范围是否合法
	 * @param start 起始点
	 * @param end   结束点
	 * @return true 合法 false 不合法
	 */
	private boolean isPosValidate(int start, int end){
		// Accepts 0 <= start <= end <= strLen; start == end is allowed and gives an empty span.
		boolean isValidate = start <= end && start >= 0;
		return strLen >= end ? isValidate : false; 
	}
	
	/**
	 * 高亮搜索文本
	 * @param text
     * @param key 搜索的文本
     * @param color 高亮显示的颜色
	 * @return
	 */
	public static SpannableStringBuilder getBoldSpanString(String text, String key, int color) {
		// Both sides are lower-cased with Locale.US so the match ignores case in the same way on
		// any device locale. A null text or key throws NullPointerException.
		int start = text.toLowerCase(Locale.US).indexOf(key.toLowerCase(Locale.US));
		// When the key is not found, start is -1 and end becomes key.length()-1, but the start >=
		// 0 check below rejects it.
		int end = start + key.length();
		int textLen = text.length();
		// Only the first match is highlighted; null is returned when there is no match.
		if (start >= 0 && end >= 0 && start <= textLen
				&& end <= textLen) {
			SpannableStringBuilder spanString = new SpannableStringBuilder(
					text);
			ForegroundColorSpan span = new ForegroundColorSpan(color);
			spanString.setSpan(span, start, end,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
			spanString.setSpan(boldSpan, start, end,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

			return spanString;
		}
		return null;
	}
	

}
