package com.dralavo.commonutil.util;

/**
 * A final, package-private raw subclass of CollectionUtil.Predicate that adds no members.
 */
final class UnaryPredicateF extends CollectionUtil.Predicate {
}
