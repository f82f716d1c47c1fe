/*
 * Final subclass of FacebookFragment that adds lifecycle hooks, keeps the view made in
 * onCreateView and is created through a builder. onCreate runs init_ before the base onCreate, and
 * onViewCreated runs afterSetContentView_ once the view exists; both hooks are empty here. The
 * builder gives every new instance an empty arguments Bundle.
 */
package at.dalmetix.runtime.facebook;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class FacebookFragment_
    extends FacebookFragment
{

    private View contentView_;

    private void init_(Bundle savedInstanceState) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void afterSetContentView_() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base Fragment returns null here because no layout is inflated, so contentView_ stays
        // null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    /**
     * Searches only inside the kept view, and returns null while that view is null.
     */
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    public static FacebookFragment_.FragmentBuilder_ builder() {
        return new FacebookFragment_.FragmentBuilder_();
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        public FacebookFragment build() {
            FacebookFragment_ fragment_ = new FacebookFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
