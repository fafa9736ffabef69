package com.lanritra.basicprj.plugin;

import android.app.Application;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Looks up plugin resources by name through a PluginContext. getIdentifier returns 0 for an
 * unknown name, and Resources then throws NotFoundException.
 */
public class ReflectResource2 {
    private static ReflectResource2 instance;
    /**
     * Static and shared; getInstance replaces it whenever it is called with a different base
     * context.
     */
    public static PluginContext context;

    private ReflectResource2(PluginContext mContext) {
        context = mContext;
    }

    /**
     * Reads elements until the end tag at the starting depth; a set recurses, and children are
     * added to their parent set. Returns the last animation built at this level, so
     * <set><alpha/><scale/></set> yields the AnimationSet holding both. An unknown tag throws
     * RuntimeException, which loadAnimation does not catch.
     */
    private Animation parseAnimation(Context context, XmlPullParser parser,
                                     AnimationSet parent, AttributeSet attrs) throws XmlPullParserException,
            IOException {
        Animation animation = null;
        int type;
        int depth = parser.getDepth();
        while (((type = parser.next()) != XmlPullParser.END_TAG || parser
                .getDepth() > depth)
                && type != XmlPullParser.END_DOCUMENT) {

            if (type != XmlPullParser.START_TAG) {
                continue;
            }

            String name = parser.getName();
            if (name.equals("set")) {
                animation = new AnimationSet(context, attrs);
                parseAnimation(context, parser, (AnimationSet) animation, attrs);
            } else if (name.equals("alpha")) {
                animation = new AlphaAnimation(context, attrs);
            } else if (name.equals("scale")) {
                animation = new ScaleAnimation(context, attrs);
            } else if (name.equals("rotate")) {
                animation = new RotateAnimation(context, attrs);
            } else if (name.equals("translate")) {
                animation = new TranslateAnimation(context, attrs);
            } else {
                throw new RuntimeException("Unknown animation name: "
                        + parser.getName());
            }

            if (parent != null) {
                parent.addAnimation(animation);
            }
        }
        return animation;
    }

    public static ReflectResource2 getInstance(Context mContext) {
        // An Application, or a context equal to its own application context, is rejected.
        if (mContext.getClass().equals(Application.class)
                || mContext.equals(mContext.getApplicationContext())) {
            throw new IllegalArgumentException(
                    "ReflectResource of Context can't be ApplicationContext!!!");
        }
        try {
            // The same base context reuses the instance; any other builds a new PluginContext,
            // reloading the plugin file. On an exception the previous instance, possibly null, is
            // returned.
            if (instance == null
                    || context == null
                    || !mContext.equals(context.getBaseContext())) {
                synchronized (ReflectResource2.class) {
                    PluginContext mPluginContext = new PluginContext(mContext,false);
                    instance = new ReflectResource2(mPluginContext);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return instance;
    }

    /**
     * Returns null on XML or IO errors.
     */
    public Animation loadAnimation(Context context, String paramString) {
        Animation animation = null;
        XmlPullParser parser = getAnimationParser(paramString);
        AttributeSet attrs = Xml.asAttributeSet(parser);

        try {
            animation = parseAnimation(context, parser, null, attrs);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (parser instanceof XmlResourceParser) {
                ((XmlResourceParser) parser).close();
            }
        }

        return animation;
    }

    public int getAnimId(String paramString) {
        return context.getResources().getIdentifier(paramString, "anim",
                context.getPackageName());
    }

    public XmlPullParser getAnimationParser(String paramString) {
        return context.getResources().getAnimation(getAnimId(paramString));
    }

    /**
     * paramInt must be an id from the plugin's resources, since it is resolved against them.
     */
    public int getColor2(int paramInt) {
        return context.getResources().getColor(paramInt);
    }

    public int getColorByName(String paramString) {
        return context.getResources().getColor(getColorId(paramString));
    }

    public int getColorId(String paramString) {
        return context.getResources().getIdentifier(paramString, "color",
                context.getPackageName());
    }

    public float getDimension2(String paramString) {
        return context.getResources().getDimension(getDimenId(paramString));
    }

    public int getDimenId(String paramString) {
        return context.getResources().getIdentifier(paramString, "dimen",
                context.getPackageName());
    }

    public Drawable getDrawable2(int paramInt) {
        return context.getResources().getDrawable(paramInt);
    }

    public Drawable getDrawableByName(String paramString) {
        return context.getResources().getDrawable(getDrawableId(paramString));
    }

    public int getDrawableId(String paramString) {
        return context.getResources().getIdentifier(paramString, "drawable",
                context.getPackageName());
    }

    public int getLayoutId(String paramString) {
        return context.getResources().getIdentifier(paramString, "layout",
                context.getPackageName());
    }

    public View inflateLayout(String paramString) {
        // The inflater comes from PluginContext so views inflate with plugin resources; with a
        // null root no parent layout params are applied.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        XmlResourceParser parser = context.getResources().getLayout(
                getLayoutId(paramString));
        try {
            return inflater.inflate(parser, null);
        } finally {
            parser.close();
        }
    }

    public int getRawId(String paramString) {
        return context.getResources().getIdentifier(paramString, "raw",
                context.getPackageName());
    }

    public String getString2(int paramInt) {
        return context.getResources().getString(paramInt);
    }

    public String getStringByName(String paramString) {
        return context.getResources().getString(getStringId(paramString));
    }

    public int getStringId(String paramString) {
        return context.getResources().getIdentifier(paramString, "string",
                context.getPackageName());
    }

    public View findWidget(View paramView, String paramString) {
        return paramView.findViewById(getWidgetId(paramString));
    }

    public int getWidgetId(String paramString) {
        return context.getResources().getIdentifier(paramString, "id",
                context.getPackageName());
    }

    public InputStream openRaw(String paramString) {
        return context.getResources().openRawResource(getRawId(paramString));
    }
}
