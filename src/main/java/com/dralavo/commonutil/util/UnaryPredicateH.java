package com.dralavo.commonutil.util;

/**
 * A final, package-private raw subclass of CollectionUtil.Predicate with an empty body.
 */
final class UnaryPredicateH extends CollectionUtil.Predicate {
}
