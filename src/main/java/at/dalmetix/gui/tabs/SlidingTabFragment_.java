/*
 * Extends SlidingTabFragment: it reads mPage and mNavigationContext from fragment arguments, sets
 * CFRuntime_ and inflates fragment_tabs. onCreate sets the arguments and runtime before
 * super.onCreate. onCreateView inflates only when the superclass returns no view. onViewCreated
 * binds the pager, notifies the runtime and calls initView. dispatchFirstNavBarSettings is posted
 * to the handler's thread instead of running in the caller, and FragmentBuilder_ writes the
 * argument keys read here.
 */
package at.dalmetix.gui.tabs;

import java.io.Serializable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import at.dalmetix.ivis.R.layout;
import at.dalmetix.runtime.CFPage;
import at.dalmetix.runtime.CFRuntime_;

public final class SlidingTabFragment_
    extends SlidingTabFragment
{

    private View contentView_;
    /**
     * Bound to the Looper of the thread that constructs the fragment.
     */
    private Handler handler_ = new Handler();

    /**
     * No setup method of the superclass runs here. The first hook into superclass code after
     * injection is initView in onViewCreated.
     */
    private void init_(Bundle savedInstanceState) {
        injectFragmentArguments_();
        mRuntime = CFRuntime_.getInstance_(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    /**
     * mViewPager is null if the layout lacks the pager id. initView runs last, after the runtime's
     * view step.
     */
    private void afterSetContentView_() {
        mViewPager = ((ViewPager) findViewById(at.dalmetix.ivis.R.id.pager));
        ((CFRuntime_) mRuntime).afterSetContentView_();
        initView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(layout.fragment_tabs, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    /**
     * Returns null until onCreateView has stored the root view.
     */
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    public static SlidingTabFragment_.FragmentBuilder_ builder() {
        return new SlidingTabFragment_.FragmentBuilder_();
    }

    /**
     * If the bundle or a key is absent, the field is untouched. A value of the wrong type is
     * logged and the field keeps its default.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey("mPage")) {
                try {
                    mPage = args_.getParcelable("mPage");
                } catch (ClassCastException e) {
                    Log.e("SlidingTabFragment_", "Could not cast argument to the expected type, the field is left to its default value", e);
                }
            }
            if (args_.containsKey("mNavigationContext")) {
                try {
                    mNavigationContext = ((Serializable) args_.getSerializable("mNavigationContext"));
                } catch (ClassCastException e) {
                    Log.e("SlidingTabFragment_", "Could not cast argument to the expected type, the field is left to its default value", e);
                }
            }
        }
    }

    @Override
    public void dispatchFirstNavBarSettings() {
        // Deferred: when called on the handler's thread, for example from initView, the settings
        // are dispatched only after the current work, such as onViewCreated, has returned.
        // Exceptions are logged.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    SlidingTabFragment_.super.dispatchFirstNavBarSettings();
                } catch (RuntimeException e) {
                    Log.e("SlidingTabFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        /**
         * Creates the subclass so that injection runs, and sets the arguments before the fragment
         * is attached.
         */
        public SlidingTabFragment build() {
            SlidingTabFragment_ fragment_ = new SlidingTabFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

        public SlidingTabFragment_.FragmentBuilder_ mPage(CFPage mPage) {
            args_.putParcelable("mPage", mPage);
            return this;
        }

        /**
         * Stored under the same key that injectFragmentArguments_ reads; a repeated call
         * overwrites it.
         */
        public SlidingTabFragment_.FragmentBuilder_ mNavigationContext(Serializable mNavigationContext) {
            args_.putSerializable("mNavigationContext", mNavigationContext);
            return this;
        }

    }

}
