/*
 * Wraps exactly one of two values: left and right build a Left or Right, each overriding only its
 * own test and getter, so the other getter falls back to the base and throws.
 */
package edu.telravel.designer.client.proxy;

import lombok.AllArgsConstructor;

/**
 * Holds either a left value or a right value.
 */
public abstract sealed class Either<L, R> permits Either.Left, Either.Right {
	public boolean isLeft() {
		return false;
	}

	public boolean isRight() {
		return false;
	}

	/**
	 * Check isLeft first; a Right throws UnsupportedOperationException here.
	 */
	public L getLeftValue() {
		throw new UnsupportedOperationException();
	}

	public R getRightValue() {
		throw new UnsupportedOperationException();
	}

	public static <L, R> Either<L, R> left(final L leftValue) {
		return new Left<>(leftValue);
	}

	public static <L, R> Either<L, R> right(final R rightValue) {
		return new Right<>(rightValue);
	}

	@AllArgsConstructor
	public static final class Left<L, R> extends Either<L, R> {
		/**
		 * Null is accepted, so isLeft, not a null check, tells the sides apart.
		 */
		private final L leftValue;

		@Override
		public boolean isLeft() {
			return true;
		}

		@Override
		public L getLeftValue() {
			return leftValue;
		}
	}

	@AllArgsConstructor
	public static final class Right<L, R> extends Either<L, R> {
		private final R rightValue;

		@Override
		public boolean isRight() {
			return true;
		}

		@Override
		public R getRightValue() {
			return rightValue;
		}
	}
}
