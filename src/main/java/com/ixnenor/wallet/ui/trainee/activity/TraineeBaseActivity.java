/*
 * Base activity for the trainee screens that adds no behaviour of its own and only nests two
 * string-valued holders. TraineePerson is a lazily created single shared instance whose profile
 * and experience values are set and read through plain accessors. TraineeTaskEntity is a
 * serializable task record filled by its constructor.
 */
package com.ixnenor.wallet.ui.trainee.activity;

import java.io.Serializable;

import com.ixnenor.wallet.ui.WBaseActivity;

public class TraineeBaseActivity extends WBaseActivity {

	/**
	 * All values, including levels, experience and day counts, are kept as strings. Nothing here
	 * parses or checks them.
	 */
	public static class TraineePerson {

		/**
		 * Shared by every caller of getInstance, and kept for as long as the class stays loaded.
		 */
		static TraineePerson traineePerson;

		public static TraineePerson getInstance() {
			// Created on the first call. Later calls return the same object, so a value set from
			// one screen is seen by every reader.
			if (traineePerson == null) {
				traineePerson = new TraineePerson();
			}
			return traineePerson;
		}

		private String studentName;

		private String iconUrl;

		private String currentLevel;

		private String currentExp;

		private String upLevelNeedExp;

		private String totalExp;

		private String monthExp;

		private String nextLevel;

		private String nextLevelExp;

		private String joinDays;

		public String getCurrentExp() {
			return currentExp;
		}

		public String getCurrentLevel() {
			return currentLevel;
		}

		public String getIconUrl() {
			return iconUrl;
		}

		public String getJoinDays() {
			return joinDays;
		}

		public String getMonthExp() {
			return monthExp;
		}

		public String getNextLevel() {
			return nextLevel;
		}

		public String getNextLevelExp() {
			return nextLevelExp;
		}

		public String getStudentName() {
			return studentName;
		}

		public String getTotalExp() {
			return totalExp;
		}

		public String getUpLevelNeedExp() {
			return upLevelNeedExp;
		}

		public void setCurrentExp(String currentExp) {
			this.currentExp = currentExp;
		}

		public void setCurrentLevel(String currentLevel) {
			this.currentLevel = currentLevel;
		}

		public void setIconUrl(String iconUrl) {
			this.iconUrl = iconUrl;
		}

		public void setJoinDays(String joinDays) {
			this.joinDays = joinDays;
		}

		public void setMonthExp(String monthExp) {
			this.monthExp = monthExp;
		}

		public void setNextLevel(String nextLevel) {
			this.nextLevel = nextLevel;
		}

		public void setNextLevelExp(String nextLevelExp) {
			this.nextLevelExp = nextLevelExp;
		}

		public void setStudentName(String studentName) {
			this.studentName = studentName;
		}

		public void setTotalExp(String totalExp) {
			this.totalExp = totalExp;
		}

		public void setUpLevelNeedExp(String upLevelNeedExp) {
			this.upLevelNeedExp = upLevelNeedExp;
		}
	}

	/**
	 * Serializable, so the record can be written with Java serialization, for example as an Intent
	 * extra.
	 */
	public static class TraineeTaskEntity implements Serializable {

		private String taskName;
		
		private String taskKey;
		
		private String taskDes;
		
		
		
		public String getTaskDes() {
			return taskDes;
		}

		public String getTaskKey() {
			return taskKey;
		}

		public String getTaskName() {
			return taskName;
		}

		public void setTaskDes(String taskDes) {
			this.taskDes = taskDes;
		}

		public void setTaskKey(String taskKey) {
			this.taskKey = taskKey;
		}

		public void setTaskName(String taskName) {
			this.taskName = taskName;
		}

		/**
		 * This is the only constructor, so every instance needs all three values up front; there
		 * is no no-argument form.
		 */
		public TraineeTaskEntity(String taskName, String taskKey, String taskDes) {
			this.taskName = taskName;
			this.taskKey = taskKey;
			this.taskDes = taskDes;
		}
		
	}

}
