package com.dralavo.commonutil.util;

/**
 * A final, package-private raw subclass of CollectionUtil.BiPredicate with no members of its own.
 */
final class BinaryPredicateJ extends CollectionUtil.BiPredicate {
}
