package com.dralavo.commonutil.util;

/**
 * A final, package-private raw subclass of CollectionUtil.BiPredicate that adds no members.
 */
final class BinaryPredicateI extends CollectionUtil.BiPredicate {
}
