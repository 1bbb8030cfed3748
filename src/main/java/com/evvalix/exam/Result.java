/*
 * Holds the outcome of grading one quiz: whether it was right, the expected answer (result), what
 * the user gave, and the explanation that the result panel shows.
 */
package com.evvalix.exam;

public class Result {
    private boolean right;
    private String result;
    private String userResult;
    private String explain;

    public Result(boolean right, String result, String userResult, String explain) {
        this.right = right;
        this.result = result;
        this.userResult = userResult;
        this.explain = explain;
    }

    public boolean isRight() {
        return right;
    }

    public String getResult() {
        return result;
    }

    public String getUserResult() {
        return userResult;
    }

    public String getExplain() {
        return explain;
    }
}
