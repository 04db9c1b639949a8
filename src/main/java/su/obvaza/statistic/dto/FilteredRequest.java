/*
 * Collects named filter values in a map. Adding an existing name replaces its value.
 */
package su.obvaza.statistic.dto;

import java.util.HashMap;
import java.util.Map;

public class FilteredRequest {

    private final Map<String, Object> filter = new HashMap<>();

    public void addFilter(String filterName, Object filterValue) {
        this.filter.put(filterName, filterValue);
    }
}
