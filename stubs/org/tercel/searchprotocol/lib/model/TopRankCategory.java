package org.tercel.searchprotocol.lib.model;

/** Stand-in for the search SDK's top-rank category bean; the app only keeps these in lists. */
public class TopRankCategory {
}
