package c.c.c.y;

import com.google.gson.internal.b_2;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Type token pairing a generic Type with its raw class; hash code is cached because the stored
 * type never changes after construction.
 */
public class a_2<T> {
   final Type b;
   final Class<? super T> a;
   final int c;

   protected a_2() {
      this.b = d(a_2.class);
      this.a = (Class<? super T>)b_2.k(this.b);
      this.c = this.b.hashCode();
   }

   a_2(Type type) {
      com.google.gson.internal.a_2.b(type);
      this.b = b_2.b(type);
      this.a = (Class<? super T>)b_2.k(this.b);
      this.c = this.b.hashCode();
   }

   public static <T> a_2<T> a(Class<T> type) {
      return new a_2(type);
   }

   public static a_2<?> b(Type type) {
      return new a_2(type);
   }

   /**
    * Uses the first type argument of the given class's generic superclass; a plain Class
    * superclass carries no argument, so it fails instead of guessing.
    */
   static Type d(Class<?> superclass) {
      Type superClassType = superclass.getGenericSuperclass();
      if (superClassType instanceof Class) {
         throw new RuntimeException("Missing type parameter.");
      } else {
         ParameterizedType parameterized = (ParameterizedType)superClassType;
         return b_2.b(parameterized.getActualTypeArguments()[0]);
      }
   }

   public final Class<? super T> c() {
      return this.a;
   }

   public final Type e() {
      return this.b;
   }

   @Override
   public final boolean equals(Object o) {
      // Equality goes by the stored type alone; the raw class in a is not compared.
      return o instanceof a_2 && b_2.f(this.b, ((a_2)o).b);
   }

   @Override
   public final int hashCode() {
      return this.c;
   }

   @Override
   public final String toString() {
      return b_2.u(this.b);
   }
}
