package com.badoo.mvicore.feature;

import static org.junit.Assert.assertEquals;

import com.badoo.binder.Binder;
import com.badoo.binder.ConnectionKt;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

import org.junit.Test;

/** The MVICore stand-in: wishes reach the actor, effects the reducer, news go out, and a Binder connects streams. */
public class BaseFeatureTest {

    @Test
    public void wishesBecomeStateAndNewsThroughTheBinder() {
        BaseFeature<Integer, Integer, Integer, Integer, String> counter = new BaseFeature<>(
                0,
                null,
                wish -> wish,
                (state, action) -> Observable.just(action * 10),
                (state, effect) -> state + effect,
                null,
                (action, effect, state) -> state >= 30 ? "reached " + state : null);

        List<Integer> states = new ArrayList<>();
        List<String> news = new ArrayList<>();
        Observable.wrap(counter).subscribe(states::add);
        Observable.wrap(counter.getNews()).subscribe(news::add);

        PublishSubject<String> clicks = PublishSubject.create();
        Binder binder = new Binder(null);
        kotlin.jvm.functions.Function1<String, Integer> length = String::length;
        binder.bind(ConnectionKt.using(new Pair<>(clicks, counter), length));

        clicks.onNext("a");
        clicks.onNext("bb");

        assertEquals(Integer.valueOf(30), counter.getState());
        assertEquals(List.of(0, 10, 30), states);
        assertEquals(List.of("reached 30"), news);

        binder.dispose();
        clicks.onNext("ccc");
        assertEquals(Integer.valueOf(30), counter.getState());
    }
}
