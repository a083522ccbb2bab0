// Stand-in for the host platform: a search box; typing asks getSearchList, entering fires search.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.AbstractFormView;
import kd.bos.form.control.events.SearchEnterEvent;
import kd.bos.form.control.events.SearchEnterListener;

public class Search extends Control {

    private final List<SearchEnterListener> enterListeners = new ArrayList<>();

    public Search(String key, AbstractFormView view) {
        super(key, view);
    }

    public void addEnterListener(SearchEnterListener listener) {
        enterListeners.add(listener);
    }

    /** Driver: the user types text; returns the suggestions of the listeners. */
    public List<String> type(String text) {
        List<String> result = new ArrayList<>();
        for (SearchEnterListener l : enterListeners) {
            List<String> list = l.getSearchList(new SearchEnterEvent(this, text));
            if (list != null) {
                result.addAll(list);
            }
        }
        return result;
    }

    /** Driver: the user enters text. */
    public void enter(String text) {
        for (SearchEnterListener l : new ArrayList<>(enterListeners)) {
            l.search(new SearchEnterEvent(this, text));
        }
    }
}
