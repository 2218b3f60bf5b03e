package com.dralavo.commonutil.util;

/**
 * A final, package-private raw subclass of CollectionUtil.Predicate with no members of its own.
 */
final class UnaryPredicateG extends CollectionUtil.Predicate {
}
