/*
 * Nests an empty Model, a View2 extending BaseView typed on it, and a View extending View2.
 */
package com.dorbevan.lanrovio.contract;

import com.dorbevan.lanrovio.base.BaseView;

public interface DataContract {
   public interface View2 extends BaseView <DataContract.Model>{
   }

   public interface Model {
   }

   public interface View extends View2 {
   }
}
