// Stand-in for the host platform: told when text is typed (getSearchList) or entered (search) in a search box.
package kd.bos.form.control.events;

import java.util.List;

public interface SearchEnterListener {

    void search(SearchEnterEvent evt);

    default List<String> getSearchList(SearchEnterEvent evt) {
        return null;
    }
}
