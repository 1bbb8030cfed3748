package com.alnora.fetch;

import com.alnora.adapter.JsonAdapter;

/**
 * Parser to parse the return fetch
 */
public interface Parser {
    void parse(String content, JsonAdapter adapter);
}
