// Stands for the action type carried with an update.
package ge

interface UpdateAction
