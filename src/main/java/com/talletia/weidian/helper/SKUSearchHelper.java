/*
 * Answers whether a selection of semicolon-separated SKU values appears in at least one of the
 * server's combinations, and caches each answer by its selection string. initData must be called
 * first: it stores three value lists, copies the non-empty ones into mDatas, stores the server
 * combinations and clears the cache. getSkuVisible scans the combinations with containsAllSku,
 * which needs every non-empty selected token to appear as a whole token. All callers share one
 * instance, so initData resets state for everyone.
 */
package com.talletia.weidian.helper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SKUSearchHelper {


    private List<String> mSku1List;
    private List<String> mSku2List;
    private List<String> mSku3List;
    /**
     * Keys are exact selection strings, so "A1;B1;" and "B1;A1;" are cached separately even though
     * they give the same answer.
     */
    private HashMap<String, Boolean> searchedMap = new HashMap<String, Boolean>();
    /**
     * Holds only the non-empty lists among the first three, in their order, so its size ranges
     * from 0 to 3.
     */
    private List<List<String>> mDatas = new ArrayList<List<String>>();
    private List<String> mServerSkuResult = new ArrayList<String>();

    private SKUSearchHelper() {

    }

    private static class Holder {
        private static final SKUSearchHelper instance = new SKUSearchHelper();
    }


    public static SKUSearchHelper getInstance() {
        return Holder.instance;
    }

    /**
     * Needs at least four lists, with the first three non-null, or indexing and size() throw.
     * Lists after the fourth are ignored.
     */
    @SafeVarargs
    public final void initData(List<String>... paramsList) {

        mSku1List = paramsList[0];
        mSku2List = paramsList[1];
        mSku3List = paramsList[2];

        mDatas.clear();
        if (mSku1List.size() > 0) {
            mDatas.add(mSku1List);
        }
        if (mSku2List.size() > 0) {
            mDatas.add(mSku2List);
        }
        if (mSku3List.size() > 0) {
            mDatas.add(mSku3List);
        }

        // Stored by reference, so later edits to the caller's list change future scans, but
        // answers already cached are not recomputed.
        mServerSkuResult = paramsList[3];
        // Cached answers depend on the combinations just replaced, so they must be dropped.
        searchedMap.clear();
    }

    /**
     * The first two calls print true because each combination matches itself. "C13;" also prints
     * true because C13 is a whole token in the second combination.
     */
    public static void main(String[] args) {
        List<String> mSku1List = new ArrayList<String>();
        mSku1List.add("A1");
        mSku1List.add("A2");
        mSku1List.add("A3");
        mSku1List.add("A4");

        List<String> mSku2List = new ArrayList<String>();
        mSku2List.add("B1");
        mSku2List.add("B2");
        mSku2List.add("B3");

        List<String> mSku3List = new ArrayList<String>();
        mSku3List.add("C1");
        mSku3List.add("C2");
        mSku3List.add("C3");


        List<String> mServerSkuResult = new ArrayList<String>();
        mServerSkuResult.add("A1;B1;C1;");
        mServerSkuResult.add("A1;B1;C13;");

        SKUSearchHelper helper = SKUSearchHelper.getInstance();
        helper.initData(mSku1List, mSku2List, mSku3List, mServerSkuResult);

        System.out.println(helper.getSkuVisible("A1;B1;C1;"));
        System.out.println(helper.getSkuVisible("A1;B1;C13;"));
        System.out.println(helper.getSkuVisible("C13;"));
    }


    /**
     * 服务器返回的sku组合中是否有包含selectSKU的，结果按selectSKU缓存
     */
    public boolean getSkuVisible(String selectSKU) {
        boolean visible;

        // Both true and false are cached as non-null Booleans, so each selection is scanned at
        // most once per initData.
        if (searchedMap.get(selectSKU) != null) {
            visible = searchedMap.get(selectSKU);

        } else {

            // The loop stops at the first match, so i < size means a match was found. An empty
            // combination list always gives false.
            int i = 0;
            for (; i < mServerSkuResult.size(); i++) {
                if (containsAllSku(mServerSkuResult.get(i), selectSKU)) {
                    break;
                }
            }

            if (i < mServerSkuResult.size()) {
                visible = true;
            } else {
                visible = false;
            }
            searchedMap.put(selectSKU, visible);
        }
        return visible;
    }

    private static boolean containsAllSku(String combo, String selectSKU) {
        // split drops trailing empty strings, so "A1;B1;C1;" gives [A1, B1, C1]. An empty
        // selection splits to [""], is skipped, and so matches any combination.
        List<String> tokens = Arrays.asList(combo.split(";"));
        for (String s : selectSKU.split(";")) {
            // List.contains compares whole strings, so the selected "C1" does not match the token
            // "C13".
            if (!s.isEmpty() && !tokens.contains(s)) {
                return false;
            }
        }
        return true;
    }
}
