package org.ellalor.credit.entity;

import java.util.List;

/**
 * The credit history of one product app.
 */
public class ProductHistoryModel {
    public ProductModel product;
    public List<CreditHistoryModel> historyModels;
}
