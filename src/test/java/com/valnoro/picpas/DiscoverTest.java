package com.valnoro.picpas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valnoro.picpas.Find.Findall_Activity;
import com.valnoro.picpas.Find.Picture_Activity;
import com.valnoro.picpas.Utils.Utils;
import com.valnoro.picpas.fragment.Find_Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import server.Store;

public class DiscoverTest extends AppTest {

    /** A user with n pictures, the last one newest. */
    private Store.User photographer(String email, String name, int n) {
        Store.User u = store.addUser(email, "123456", name);
        for (int i = 1; i <= n; i++) {
            store.addImage(u.id, server.url() + "/files/" + name + i + ".jpg", name + i).time = 1700000000L + i;
        }
        return u;
    }

    private static View header(ListView list) {
        return list.getAdapter().getView(1, null, list);
    }

    /** A finger drag on the view from y0 to y1. */
    private void drag(View v, float y0, float y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y0 + (y1 - y0) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, y1, 0));
    }

    @Test
    public void discoverTabShowsSectionsFollowsAndOpensLists() {
        Store.User me = loggedIn("me@picpas.test", "我");
        Store.User p = photographer("p@picpas.test", "山人", 5);
        store.image("2").likes.add(me.id);
        store.addCollection("湖光", "", "1", "3", "4", "5");
        MainActivity main = open(MainActivity.class);
        ListView lv = main.findViewById(R.id.lvfind);
        View head = header(lv);
        TextView name = head.findViewById(R.id.nameone);
        waitFor(() -> name.getText().toString().equals("山人"));
        waitFor(() -> ((TextView) head.findViewById(R.id.namethree)).getText().toString().equals("湖光"));
        settle();
        assertEquals("关注", ((TextView) head.findViewById(R.id.ftvgz)).getText().toString());
        head.findViewById(R.id.frlgz).performClick();
        waitFor(() -> store.follows(me.id, p.id));
        assertEquals("follow", store.messages.get(0).type);
        head.findViewById(R.id.frlgz).performClick();
        waitFor(() -> !store.follows(me.id, p.id));

        head.findViewById(R.id.oneimgtwo).performClick();
        Intent i = started(main);
        assertEquals(Findall_Activity.class.getName(), i.getComponent().getClassName());
        assertEquals("5,4,3,2", i.getStringExtra("ids"));
        assertEquals("2", i.getStringExtra("ii"));
        head.findViewById(R.id.threeone).performClick();
        i = started(main);
        assertEquals("2", i.getStringExtra("tittle"));
        assertEquals("1,3,4,5", i.getStringExtra("ids"));
        head.findViewById(R.id.fourone).performClick();
        assertEquals("2,5,4,3", started(main).getStringExtra("ids"));
        head.findViewById(R.id.headthree).performClick();
        i = started(main);
        assertEquals(Picture_Activity.class.getName(), i.getComponent().getClassName());
        assertEquals("1", i.getStringExtra("id"));

        drag(lv, 10, 600);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String rows = visibleText(lv.getAdapter().getView(2, null, lv)) + visibleText(lv.getAdapter().getView(3, null, lv));
        assertTrue(rows, rows.contains("湖光\n精选专辑") && rows.contains("山人\n特色摄影师"));
    }
}
