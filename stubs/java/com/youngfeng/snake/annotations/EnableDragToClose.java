/*
 * Small replacement for Snake's @EnableDragToClose (Snake is not served on Maven Central): marks an
 * activity, and through @Inherited its subclasses, as closing when its content is dragged right from the
 * left edge. Snake.init makes the mark work.
 */
package com.youngfeng.snake.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EnableDragToClose {
}
