package c.c.c.y;

import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.$Gson$Types;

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
      this.b = d(getClass());
      this.a = (Class<? super T>)$Gson$Types.getRawType(this.b);
      this.c = this.b.hashCode();
   }

   a_2(Type type) {
      $Gson$Preconditions.checkNotNull(type);
      this.b = $Gson$Types.canonicalize(type);
      this.a = (Class<? super T>)$Gson$Types.getRawType(this.b);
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
         return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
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
      return o instanceof a_2 && $Gson$Types.equals(this.b, ((a_2)o).b);
   }

   @Override
   public final int hashCode() {
      return this.c;
   }

   @Override
   public final String toString() {
      return $Gson$Types.typeToString(this.b);
   }
}
