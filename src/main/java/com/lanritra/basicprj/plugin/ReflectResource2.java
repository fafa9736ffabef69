/*
 * Looks up and loads resources by name from the plugin through a shared PluginContext. getInstance
 * wraps the given non-application context in a plugin-mode PluginContext and rebuilds it whenever
 * a different base context is passed. Every accessor turns a name into an id with getIdentifier
 * against the plugin package name, then loads it through the plugin Resources. loadAnimation
 * parses anim XML itself, building framework animation objects from the parser's attributes.
 * Because context is static, the latest rebuild decides which context every caller uses.
 */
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

public class ReflectResource2 {
    private static ReflectResource2 instance;
    /**
     * Static and overwritten by each constructor call, so it is shared by all callers.
     */
    public static PluginContext context;

    private ReflectResource2(PluginContext mContext) {
        context = mContext;
    }

    /**
     * Walks the elements nested under the parser's current depth until that depth's END_TAG or the
     * end of the document. A "set" element becomes an AnimationSet, and a recursive call fills it
     * with its children. Each element is added to parent when one is given. The call returns the
     * last animation built at its level. Example: <set><alpha/><scale/></set> makes the top call
     * build the set, the recursion adds alpha and scale to it, and the set is returned.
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
                // This RuntimeException is not one of the exceptions loadAnimation catches, so it
                // reaches the caller.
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
        // Only a non-application context, such as an Activity, is accepted. An Application
        // instance, or anything equal to the application context, throws.
        if (mContext.getClass().equals(Application.class)
                || mContext.equals(mContext.getApplicationContext())) {
            throw new IllegalArgumentException(
                    "ReflectResource of Context can't be ApplicationContext!!!");
        }
        try {
            // A new PluginContext is built on the first call and whenever the base context
            // differs. Example: calls with activity A, then B, then A again build three contexts
            // in turn.
            if (instance == null
                    || context == null
                    || !mContext.equals(context.getBaseContext())) {
                synchronized (ReflectResource2.class) {
                    PluginContext mPluginContext = new PluginContext(mContext,false);
                    instance = new ReflectResource2(mPluginContext);
                }
            }
        } catch (Exception e) {
            // If building the context throws, the error is only printed and the previous instance,
            // possibly null, is returned.
            e.printStackTrace();
        }
        return instance;
    }

    public Animation loadAnimation(Context context, String animName) {
        Animation animation = null;
        XmlPullParser parser = getAnimationParser(animName);
        // The attributes come from the same parser, so each animation constructor reads the
        // attributes of the element the parser is currently on.
        AttributeSet attrs = Xml.asAttributeSet(parser);

        try {
            animation = parseAnimation(context, parser, null, attrs);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The parser is closed even when parsing fails, in which case the method returns null.
            if (parser instanceof XmlResourceParser) {
                ((XmlResourceParser) parser).close();
            }
        }

        return animation;
    }

    public int getAnimId(String animName) {
        // getIdentifier returns 0 when no such resource exists, and loading by id 0 throws
        // Resources.NotFoundException. The same holds for every by-name lookup below.
        return context.getResources().getIdentifier(animName, "anim",
                context.getPackageName());
    }

    public XmlPullParser getAnimationParser(String animName) {
        return context.getResources().getAnimation(getAnimId(animName));
    }

    /**
     * colorId must be an id from the plugin's resources, since it is resolved against them.
     */
    public int getColor2(int colorId) {
        return context.getResources().getColor(colorId);
    }

    public int getColorByName(String colorName) {
        return context.getResources().getColor(getColorId(colorName));
    }

    public int getColorId(String colorName) {
        return context.getResources().getIdentifier(colorName, "color",
                context.getPackageName());
    }

    public float getDimension2(String dimenName) {
        return context.getResources().getDimension(getDimenId(dimenName));
    }

    public int getDimenId(String dimenName) {
        return context.getResources().getIdentifier(dimenName, "dimen",
                context.getPackageName());
    }

    public Drawable getDrawable2(int drawableId) {
        return context.getResources().getDrawable(drawableId);
    }

    public Drawable getDrawableByName(String drawableName) {
        return context.getResources().getDrawable(getDrawableId(drawableName));
    }

    public int getDrawableId(String drawableName) {
        return context.getResources().getIdentifier(drawableName, "drawable",
                context.getPackageName());
    }

    public int getLayoutId(String layoutName) {
        return context.getResources().getIdentifier(layoutName, "layout",
                context.getPackageName());
    }

    public View inflateLayout(String layoutName) {
        // PluginContext's getSystemService hands back an inflater bound to the plugin context, so
        // the layout's views and resources resolve from the plugin.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        XmlResourceParser parser = context.getResources().getLayout(
                getLayoutId(layoutName));
        try {
            // With a null root the inflated view is not attached to anything, and the layout
            // params on its root element are not applied.
            return inflater.inflate(parser, null);
        } finally {
            parser.close();
        }
    }

    public int getRawId(String rawName) {
        return context.getResources().getIdentifier(rawName, "raw",
                context.getPackageName());
    }

    public String getString2(int stringId) {
        return context.getResources().getString(stringId);
    }

    public String getStringByName(String stringName) {
        return context.getResources().getString(getStringId(stringName));
    }

    public int getStringId(String stringName) {
        return context.getResources().getIdentifier(stringName, "string",
                context.getPackageName());
    }

    public View findWidget(View view, String widgetName) {
        // The id is resolved in the plugin package, so this finds only views whose ids come from
        // plugin layouts.
        return view.findViewById(getWidgetId(widgetName));
    }

    public int getWidgetId(String widgetName) {
        return context.getResources().getIdentifier(widgetName, "id",
                context.getPackageName());
    }

    public InputStream openRaw(String rawName) {
        return context.getResources().openRawResource(getRawId(rawName));
    }
}
