// Stand-in for citypickerview's CityPicker (com.lljjcoder): a small working replacement written for
// this app. A pop-up built in code with three wheels (province, city, district) filled from
// cities.json beside this class; "确定" answers onSelected(province, city, district, district code).
package com.lljjcoder.citypickerview.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CityPicker {
    public interface OnCityItemClickListener {
        void onSelected(String... citySelected);

        void onCancel();
    }

    private final Builder b;
    private final JSONArray provinces;
    private OnCityItemClickListener listener;
    private PopupWindow popup;
    private NumberPicker province, city, district;

    private CityPicker(Builder b) {
        this.b = b;
        try (InputStream in = CityPicker.class.getResourceAsStream("cities.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            provinces = new JSONArray(out.toString("UTF-8"));
        } catch (IOException | JSONException | NullPointerException e) {
            throw new IllegalStateException("cities.json missing from the class path", e);
        }
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        Context c = b.context;
        FrameLayout root = new FrameLayout(c);
        root.setBackgroundColor(b.backgroundPop);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(false);
            }
        });
        LinearLayout panel = new LinearLayout(c);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        panel.setClickable(true);
        LinearLayout bar = new LinearLayout(c);
        bar.setBackgroundColor(Color.parseColor(b.titleBackgroundColor));
        bar.addView(button("取消", b.cancelTextColor, false), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView title = text(b.title, b.titleTextColor);
        title.setGravity(Gravity.CENTER);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(button("确定", b.confirTextColor, true), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        panel.addView(bar);
        LinearLayout wheels = new LinearLayout(c);
        province = wheel(wheels, b.provinceCyclic);
        city = wheel(wheels, b.cityCyclic);
        district = wheel(wheels, b.districtCyclic);
        district.setVisibility(b.onlyShowProvinceAndCity ? View.GONE : View.VISIBLE);
        panel.addView(wheels);
        root.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        fill(province, provinces, b.province, b.provinceCyclic);
        fillCities(b.city, b.district);
        province.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillCities(null, null);
            }
        });
        city.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillDistricts(null);
            }
        });
        popup = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popup.showAtLocation(((Activity) c).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private TextView text(String s, String color) {
        TextView t = new TextView(b.context);
        t.setText(s);
        t.setTextColor(Color.parseColor(color));
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int pad = (int) (12 * b.context.getResources().getDisplayMetrics().density);
        t.setPadding(pad, pad, pad, pad);
        return t;
    }

    private TextView button(String s, String color, final boolean confirm) {
        TextView t = text(s, color);
        t.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(confirm);
            }
        });
        return t;
    }

    private NumberPicker wheel(LinearLayout row, boolean cyclic) {
        NumberPicker p = new NumberPicker(b.context);
        p.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Below API 29 NumberPicker has no setters for text colour or size, so textColor and
        // textSize are ignored on those versions, whereas the library's own wheel views apply them
        // on every version.
        if (Build.VERSION.SDK_INT >= 29) {
            p.setTextColor(b.textColor);
            p.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, b.textSize, b.context.getResources().getDisplayMetrics()));
        }
        row.addView(p, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return p;
    }

    private JSONArray cities() {
        return provinces.optJSONObject(province.getValue()).optJSONArray("city");
    }

    private JSONArray districts() {
        return cities().optJSONObject(city.getValue()).optJSONArray("district");
    }

    private void fillCities(String wanted, String wantedDistrict) {
        fill(city, cities(), wanted, b.cityCyclic);
        fillDistricts(wantedDistrict);
    }

    private void fillDistricts(String wanted) {
        fill(district, districts(), wanted, b.districtCyclic);
    }

    /** Shows the names of items in the wheel and selects the one called wanted (else the first). */
    private static void fill(NumberPicker p, JSONArray items, String wanted, boolean cyclic) {
        String[] names = new String[items.length()];
        int selected = 0;
        for (int i = 0; i < names.length; i++) {
            names[i] = items.optJSONObject(i).optString("name");
            if (names[i].equals(wanted)) {
                selected = i;
            }
        }
        p.setDisplayedValues(null);
        p.setMinValue(0);
        p.setMaxValue(names.length - 1);
        p.setDisplayedValues(names);
        p.setValue(selected);
        p.setWrapSelectorWheel(cyclic);
    }

    private void close(boolean confirm) {
        popup.dismiss();
        if (listener == null) {
            return;
        }
        if (!confirm) {
            listener.onCancel();
            return;
        }
        JSONArray d = districts();
        listener.onSelected(province.getDisplayedValues()[province.getValue()],
                city.getDisplayedValues()[city.getValue()],
                district.getDisplayedValues()[district.getValue()],
                d.optJSONObject(district.getValue()).optString("code"));
    }

    public static class Builder {
        private final Context context;
        private int textSize = 18;
        private int textColor = Color.BLACK;
        private String title = "";
        private int backgroundPop = 0xa0000000;
        private String titleBackgroundColor = "#ffffff";
        private String titleTextColor = "#000000";
        private String confirTextColor = "#000000";
        private String cancelTextColor = "#000000";
        private String province, city, district;
        private boolean provinceCyclic, cityCyclic, districtCyclic, onlyShowProvinceAndCity;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder textSize(int sp) {
            textSize = sp;
            return this;
        }

        public Builder textColor(int color) {
            textColor = color;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder backgroundPop(int color) {
            backgroundPop = color;
            return this;
        }

        public Builder titleBackgroundColor(String color) {
            titleBackgroundColor = color;
            return this;
        }

        public Builder titleTextColor(String color) {
            titleTextColor = color;
            return this;
        }

        public Builder confirTextColor(String color) {
            confirTextColor = color;
            return this;
        }

        public Builder cancelTextColor(String color) {
            cancelTextColor = color;
            return this;
        }

        /** Province, city and district first selected, by name. */
        public Builder province(String name) {
            province = name;
            return this;
        }

        public Builder city(String name) {
            city = name;
            return this;
        }

        public Builder district(String name) {
            district = name;
            return this;
        }

        public Builder provinceCyclic(boolean cyclic) {
            provinceCyclic = cyclic;
            return this;
        }

        public Builder cityCyclic(boolean cyclic) {
            cityCyclic = cyclic;
            return this;
        }

        public Builder districtCyclic(boolean cyclic) {
            districtCyclic = cyclic;
            return this;
        }

        /** A NumberPicker always shows three rows with its own spacing, so these two change nothing. */
        public Builder visibleItemsCount(int count) {
            return this;
        }

        public Builder itemPadding(int padding) {
            return this;
        }

        public Builder onlyShowProvinceAndCity(boolean only) {
            onlyShowProvinceAndCity = only;
            return this;
        }

        public CityPicker build() {
            return new CityPicker(this);
        }
    }
}
