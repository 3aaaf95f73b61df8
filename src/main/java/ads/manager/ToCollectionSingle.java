/*
 * Gathers every item an ObservableSource emits into a collection and delivers that collection as a
 * Single once the source completes. Each subscription asks the supplier for a fresh collection. It
 * then subscribes an inner observer that adds items in arrival order and hands the collection to
 * the SingleObserver on completion, or drops it on error. An empty source still succeeds, with an
 * empty collection. fuseToObservable gives the same gathering as an Observable built from the same
 * source and supplier.
 */
package ads.manager;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.fuseable.FuseToObservable;
import io.reactivex.internal.operators.observable.ObservableToList;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.Collection;
import java.util.concurrent.Callable;

public final class ToCollectionSingle<T, U extends Collection<? super T>> extends Single<U> implements FuseToObservable<U> {

    final ObservableSource<T> source;

    final Callable<U> collectionSupplier;

    public ToCollectionSingle(ObservableSource<T> source, int defaultCapacityHint) {
        this.source = source;
        // The capacity hint becomes the initial capacity of the ArrayList made for each
        // subscription; the raw cast lets that list-producing Callable fit Callable<U>.
        this.collectionSupplier = (Callable) Functions.createArrayList(defaultCapacityHint);
    }

    public ToCollectionSingle(ObservableSource<T> source, Callable<U> collectionSupplier) {
        this.source = source;
        this.collectionSupplier = collectionSupplier;
    }

    @Override
    public void subscribeActual(SingleObserver<? super U> t) {
        U coll;
        try {
            // A supplier that throws or returns null ends the subscription here:
            // EmptyDisposable.error gives the observer a disposable and then the error, and the
            // source is never subscribed.
            coll = ObjectHelper.requireNonNull(collectionSupplier.call(), "The collectionSupplier returned a null collection. Null values are generally not allowed in 2.x operators and sources.");
        } catch (Throwable e) {
            Exceptions.throwIfFatal(e);
            EmptyDisposable.error(e, t);
            return;
        }

        source.subscribe(new CollectionObserver<T, U>(t, coll));
    }

    @Override
    public Observable<U> fuseToObservable() {
        return RxJavaPlugins.onAssembly(new ObservableToList<T, U>(source, collectionSupplier));
    }

    static final class CollectionObserver<T, U extends Collection<? super T>> implements Observer<T>, Disposable {

        final SingleObserver<? super U> actual;

        Disposable upstream;

        U collection;

        CollectionObserver(SingleObserver<? super U> actual, U collection) {
            this.actual = actual;
            this.collection = collection;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // A second onSubscribe is rejected by validate, so upstream keeps the first disposable
            // and the downstream observer is told only once.
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;

                actual.onSubscribe(this);
            }

        }

        @Override
        public void dispose() {
            upstream.dispose();
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }

        @Override
        public void onNext(T value) {
            collection.add(value);
        }

        @Override
        public void onError(Throwable e) {
            // Clearing the reference releases the partly filled collection, which is never emitted
            // after an error.
            collection = null;
            actual.onError(e);
        }

        @Override
        public void onComplete() {
            U c = collection;
            // Cleared before onSuccess so this observer no longer holds the delivered collection.
            collection = null;
            actual.onSuccess(c);
        }

    }
}
