/*
 * Fills annotated fields of an Activity, a support Fragment or a View by reflection. Fields marked
 * InjectView receive the view found under their id. In activities only, fields marked
 * InjectResource receive either the annotation's literal string or a loaded resource. Each public
 * entry point walks getDeclaredFields of the runtime class, so only fields declared by that
 * concrete class are visited, not inherited ones. For each field a private helper makes it
 * accessible, assigns it and logs any failure instead of throwing, so one bad field does not stop
 * the remaining ones.
 */
package com.selnotro.baselib.ioc;

import android.app.Activity;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.view.View;

import com.selnotro.anotation.view.InjectResource;
import com.selnotro.anotation.view.InjectView;
import com.selnotro.logs.LogHelper;

import java.lang.reflect.Field;

public class InjectorTools
{

    /**
     * Shared by all instances; every injection failure is logged here with the field name.
     */
    protected static LogHelper log = LogHelper.getInstance(InjectorTools.class.getSimpleName());

    private static InjectorTools instance;

    private InjectorTools()
    {

    }

    /**
     * Creates the single instance on the first call; every later call returns that same object.
     */
    public static InjectorTools getInstance()
    {
        if (instance == null)
        {

            instance = new InjectorTools();
        }
        return instance;
    }

    /**
     * A field carrying both annotations gets only the view, because InjectView is checked first.
     */
    public void inJectAll(Activity activity)
    {
        Class<?> clazz = activity.getClass();
        // getDeclaredFields includes private fields, which is why each helper calls setAccessible
        // before assigning.
        Field[] fields = clazz.getDeclaredFields();
        if (fields != null && fields.length > 0)
        {
            for (Field field : fields)
            {
                if (field.isAnnotationPresent(InjectView.class))
                {
                    injectView(activity, field);
                }
                else if (field.isAnnotationPresent(InjectResource.class))
                {
                    injectResource(activity, field);
                }
            }
        }
    }

    private void injectView(Activity activity, Field field)
    {
        if (field.isAnnotationPresent(InjectView.class))
        {
            InjectView viewId = field.getAnnotation(InjectView.class);
            // Searches the activity's current content, so this only finds views after the content
            // view exists; a missing id leaves the field unchanged.
            View view = activity.findViewById(viewId.id());
            if (view != null)
            {
                field.setAccessible(true);
                try
                {
                    field.set(activity, view);
                } catch (Throwable e)
                {
                    log.error(e.toString()
                            + "==================injectView Activty exception at field:"
                            + field.getName());
                }
            }
        }
    }

    /**
     * A non-empty str in the annotation takes precedence and is assigned as-is; id is used only
     * when str is empty.
     */
    private void injectResource(Activity activity, Field field)
    {
        if (field.isAnnotationPresent(InjectResource.class))
        {
            InjectResource viewId = field.getAnnotation(InjectResource.class);
            int id = viewId.id();
            String str = viewId.str();
            try
            {
                field.setAccessible(true);
                if (str != null && !"".equals(str))
                {
                    field.set(activity, str);
                }
                else
                {
                    Resources res = activity.getResources();
                    // Resources.getResourceTypeName throws NotFoundException for an unknown id,
                    // which the catch below logs; type names other than the five handled leave the
                    // field untouched.
                    String typeName = res.getResourceTypeName(id);
                    if (typeName.equalsIgnoreCase("string"))
                    {
                        field.set(activity, res.getString(id));
                    }
                    else if (typeName.equalsIgnoreCase("drawable"))
                    {
                        field.set(activity, res.getDrawable(id));
                    }
                    else if (typeName.equalsIgnoreCase("layout"))
                    {
                        field.set(activity, res.getLayout(id));
                    }
                    else if (typeName.equalsIgnoreCase("array"))
                    {
                        // For an array resource, an int[] field gets getIntArray; any other field
                        // type, String[] included, gets getStringArray.
                        if (field.getType().equals(int[].class))
                        {
                            field.set(activity, res.getIntArray(id));
                        }
                        else if (field.getType().equals(String[].class))
                        {
                            field.set(activity, res.getStringArray(id));
                        }
                        else
                        {
                            field.set(activity, res.getStringArray(id));
                        }
                    }
                    else if (typeName.equalsIgnoreCase("color"))
                    {
                        // A primitive int field receives the resolved color value; any other field
                        // type receives a ColorStateList for the same id.
                        if (field.getType().equals(int.class))
                        {
                            field.set(activity, res.getColor(id));
                        }
                        else
                        {
                            field.set(activity, res.getColorStateList(id));
                        }

                    }
                }
            }
            catch (Exception e)
            {
                log.error(e.toString()
                        + "==================injectResource Activty exception at field:"
                        + field.getName());
            }
        }
    }

    /**
     * Looks up views inside the supplied layout rather than the activity, so it works on a freshly
     * inflated fragment view that is not yet attached; InjectResource fields are not handled here.
     */
    public void injectView(Fragment fragment, View fragmentLayout)
    {
        Class<?> clazz = fragment.getClass();
        Field[] fields = clazz.getDeclaredFields();
        if (fields != null && fields.length > 0)
        {
            for (Field field : fields)
            {
                if (field.isAnnotationPresent(InjectView.class))
                {
                    injectFragmentView(fragment, fragmentLayout, field);
                }
            }
        }
    }

    private void injectFragmentView(Fragment fragment, View fragmentLayout,
            Field field)
    {
        if (field.isAnnotationPresent(InjectView.class))
        {
            InjectView viewId = field.getAnnotation(InjectView.class);
            View view = fragmentLayout.findViewById(viewId.id());
            if (view != null)
            {
                field.setAccessible(true);
                try
                {
                    field.set(fragment, view);
                } catch (Exception e)
                {
                    log.error(e.toString()
                            + "==================injectFragmentView Fragment exception at field:"
                            + field.getName());
                }
            }
        }
    }

    /**
     * The view itself is both the search root and the object whose fields are set, so it suits
     * custom views that inflate their own children.
     */
    public void injectView(View view)
    {
        Class<?> clazz = view.getClass();
        Field[] fields = clazz.getDeclaredFields();
        if (fields != null && fields.length > 0)
        {
            for (Field field : fields)
            {
                if (field.isAnnotationPresent(InjectView.class))
                {
                    injectView(view, field);
                }
            }
        }
    }

    private void injectView(View parentView, Field field)
    {
        if (field.isAnnotationPresent(InjectView.class))
        {
            InjectView viewId = field.getAnnotation(InjectView.class);
            View view = parentView.findViewById(viewId.id());
            if (view != null)
            {
                field.setAccessible(true);
                try
                {
                    field.set(parentView, view);
                } catch (Exception e)
                {
                    log.error(e.toString()
                            + "==================injectView View exception at field:"
                            + field.getName());
                }
            }
        }
    }

}
