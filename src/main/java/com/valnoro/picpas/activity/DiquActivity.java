/*
 * Lets the user pick a province, then one of its cities, from the raw resource diqu, where each
 * line holds a province followed by its cities, separated by single spaces. One ListView and one
 * click listener serve both levels and branch on the province field. Choosing a city finishes with
 * result code 100 and the two names. Back from the city list returns to provinces; back from
 * provinces finishes with no result set.
 */
package com.valnoro.picpas.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valnoro.picpas.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 地区选择：先选省份，再选城市；以结果码 100 返回 addressCode（省份）和 address（城市）
 */
public class DiquActivity extends Activity {

    private ImageView back;
    private TextView tvtitle;
    private ListView lvdiqu;
    /**
     * Parallel to cities: entry i of cities holds the cities of provinces entry i.
     */
    private List<String> provinces = new ArrayList<>();
    private List<List<String>> cities = new ArrayList<>();
    /**
     * -1 while provinces are listed, otherwise the index of the province whose cities are shown.
     */
    private int province = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diqu_activity);
        back = (ImageView) findViewById(R.id.back);
        tvtitle = (TextView) findViewById(R.id.tvtitle);
        lvdiqu = (ListView) findViewById(R.id.lvdiqu);
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                getResources().openRawResource(R.raw.diqu), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Splitting on one space means two spaces in a row add an empty city, and a blank
                // line adds a province named "" with no cities.
                String[] parts = line.trim().split(" ");
                provinces.add(parts[0]);
                cities.add(Arrays.asList(parts).subList(1, parts.length));
            }
        } catch (IOException e) {
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (province >= 0) {
                    showList(-1);
                } else {
                    finish();
                }
            }
        });
        lvdiqu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (province < 0) {
                    showList(position);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("addressCode", provinces.get(province));
                    intent.putExtra("address", cities.get(province).get(position));
                    setResult(100, intent);
                    finish();
                }
            }
        });
        showList(-1);
    }

    private void showList(int index) {
        // Set before the adapter, so the next click already branches on the new level.
        province = index;
        tvtitle.setText(index < 0 ? "选择省份" : provinces.get(index));
        lvdiqu.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                index < 0 ? provinces : cities.get(index)));
    }
}
