/*
 * Composite body grouping three separate request objects; all three start null until set.
 */
package com.bradator.lib.model;

/**
 * A spam report sent together with an optional share text and block.
 */
public class ReqSpamShareBlock {
    public ReqSpamAdd spam;
    public ReqShareAdd shareInfo;
    public ReqBlockAdd block;
}
