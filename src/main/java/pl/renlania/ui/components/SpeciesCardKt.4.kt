package pl.renlania.ui.components
