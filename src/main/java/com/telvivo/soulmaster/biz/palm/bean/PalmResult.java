package com.telvivo.soulmaster.biz.palm.bean;

import com.dralavo.appbase.wup.ZX.PalmMeaning;
import com.dralavo.appbase.wup.ZX.PalmOpt;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

 /**
  * Reading result. The id and meanings come from the interpretation reply; the constructor does
  * not set title, imagePath or optionMap.
  */
 public class PalmResult implements Serializable {
     public long id;
     public String title;
     public String imagePath;

     public ArrayList<PalmMeaning> meanings;
     public HashMap<Integer, PalmOpt> optionMap;

     public  PalmResult(long id, ArrayList<PalmMeaning> meanings) {
         this.id = id;
         this.meanings = meanings;
     }
 }
