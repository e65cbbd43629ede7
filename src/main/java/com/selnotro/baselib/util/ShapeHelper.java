/*
 * Builds GradientDrawable backgrounds in code: solid fills with all, left, right, top or bottom
 * corners rounded, optional outlines, and dashed lines. The shorter overloads and the colour and
 * transparent helpers all route into getRadiusShape with zero stroke, so they draw no outline.
 */
package com.selnotro.baselib.util;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class ShapeHelper {
    
    public static Drawable getColorDrawable(int color){
        // Radius 0 gives square corners and a zero intrinsic size, so the drawable takes whatever
        // bounds its view gives it.
        return getRadiusShape(0, color, 0, 0);
    }
    
    public static Drawable getTransparentDrawable(){
        // An alpha of 00 makes the fill fully transparent.
        return getRadiusShape(0, Color.parseColor("#00000000"), 0, 0);
    }
    
    public static Drawable getRadiusShape(int radius, int color){
        return getRadiusShape(radius, color, 0, 0);
    }
    
    //四角圆弧
    public static Drawable getRadiusShape(int radius, int color, int strokeWidth, int strokeColor){
        
        GradientDrawable shape = new GradientDrawable();  
        shape.setColor(color);
        shape.setCornerRadius(radius);
        // The intrinsic size is the circle that fits the radius: radius 8 gives 16 by 16.
        shape.setSize(radius * 2, radius * 2);
        // A width of 0 or less leaves the shape without an outline, and strokeColor is then
        // ignored.
        if (strokeWidth > 0) {
            shape.setStroke(strokeWidth, strokeColor);
        }
        return shape;
    }
    
    //左部圆弧
    public static Drawable getLeftRadiusShape(int radius, int color, int strokeWidth, int strokeColor){
        
        GradientDrawable shape = new GradientDrawable();  
        shape.setColor(color);
        // Corner radii come as x,y pairs for top-left, top-right, bottom-right and bottom-left, so
        // here only the two left corners are rounded.
        float[] outR = new float[]{radius, radius, 0, 0, 0, 0, radius, radius}; 
        shape.setCornerRadii(outR);
        shape.setSize(radius * 2, radius * 2);
        if(strokeWidth>0){
            shape.setStroke(strokeWidth, strokeColor);
        }
        return shape;
    }
    
    //右部圆弧
    public static Drawable getRightRadiusShape(int radius, int color, int strokeWidth, int strokeColor){
        
        GradientDrawable shape = new GradientDrawable();  
        shape.setColor(color);
        float[] outR = new float[]{0, 0, radius, radius, radius, radius, 0, 0};  
        shape.setCornerRadii(outR);
        shape.setSize(radius * 2, radius * 2);
        if(strokeWidth>0){
            shape.setStroke(strokeWidth, strokeColor);
        }
        return shape;
    }
    
    //上部圆弧
    public static Drawable getTopRadiusShape(int radius, int color, int strokeWidth, int strokeColor){
        
        GradientDrawable shape = new GradientDrawable();  
        shape.setColor(color);
        float[] outR = new float[]{radius, radius, radius, radius, 0, 0, 0, 0};  
        shape.setCornerRadii(outR);
        shape.setSize(radius * 2, radius * 2);
        if(strokeWidth>0){
            shape.setStroke(strokeWidth, strokeColor);
        }
        return shape;
    }
    
    //下部圆弧
    public static Drawable getBottomRadiusShape(int radius, int color, int strokeWidth, int strokeColor){
        
        GradientDrawable shape = new GradientDrawable();  
        shape.setColor(color);
        float[] outR = new float[]{0, 0, 0, 0, radius, radius, radius, radius};  
        shape.setCornerRadii(outR);
        shape.setSize(radius * 2, radius * 2);
        if(strokeWidth>0){
            shape.setStroke(strokeWidth, strokeColor);
        }
        return shape;
    }
    
    //虚线对象
    public static Drawable getDashLineShape(int strokeWidth, int color, int dash, int gap){
        GradientDrawable shape = new GradientDrawable();
        shape.clearColorFilter();  
        // No fill colour is set, so only the dashed outline shows. Dash and gap set the segment
        // and space lengths.
        shape.setStroke(strokeWidth, color, dash, gap);
        return shape;
    }

}
