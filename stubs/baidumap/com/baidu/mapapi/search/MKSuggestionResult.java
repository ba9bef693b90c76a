// Stand-in for the Baidu map SDK's MKSuggestionResult: a result type MKSearchListener names; the stand-in never
// searches for it.
package com.baidu.mapapi.search;

public class MKSuggestionResult {
}
